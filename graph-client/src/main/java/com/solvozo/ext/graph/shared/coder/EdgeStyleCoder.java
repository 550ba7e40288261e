/*
 * Converts an EdgeStyle to and from a stream as a single string: writeObject stores its toString
 * text and readObject passes that text to EdgeStyle.valueOf.
 */
package com.solvozo.ext.graph.shared.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.shared.EdgeStyle;

import java.io.IOException;

/**
 * Coder for the type {@link EdgeStyle}
 */
public class EdgeStyleCoder implements IStreamCoder<EdgeStyle> {

    private static final long serialVersionUID = 1L;


    public String getPeerClassName() {
        return "com.solvozo.ext.graph.shared.EdgeStyle";
    }

    @Override
    public void writeObject(IObjectOutputStream inOutputStream, EdgeStyle inData) throws IOException {
        // A null inData throws NullPointerException here, before anything is written.
        inOutputStream.writeObject(inData.toString());
    }

    @Override
    public EdgeStyle readObject(IObjectInputStream inStream) throws IOException {
        // Works only while valueOf accepts exactly the text that toString produced.
        return EdgeStyle.valueOf((String) inStream.readObject());
    }

}
