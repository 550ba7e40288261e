/*
 * Streams a StyleType as its toString text and rebuilds it on read by passing that text to
 * StyleType.valueOf.
 */
package com.solvozo.ext.graph.shared.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.shared.StyleType;

import java.io.IOException;

/**
 * Coder for the type {@link StyleType}
 */
public class StyleTypeCoder implements IStreamCoder<StyleType> {

    private static final long serialVersionUID = 1L;


    public String getPeerClassName() {
        return "com.solvozo.ext.graph.shared.StyleType";
    }

    @Override
    public void writeObject(IObjectOutputStream inOutputStream, StyleType inData) throws IOException {
        // A null inData throws NullPointerException before anything is written.
        inOutputStream.writeObject(inData.toString());
    }

    @Override
    public StyleType readObject(IObjectInputStream inStream) throws IOException {
        // Works only while valueOf accepts exactly the text that toString produced.
        return StyleType.valueOf((String) inStream.readObject());
    }

}
