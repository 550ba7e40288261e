/*
 * Writes a PortColor as its toString text and reads it back by passing that text to
 * PortColor.valueOf.
 */
package com.solvozo.ext.graph.shared.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.shared.PortColor;

import java.io.IOException;

/**
 * Coder for the type {@link PortColor}
 */
public class PortColorCoder implements IStreamCoder<PortColor> {

    private static final long serialVersionUID = 1L;


    public String getPeerClassName() {
        return "com.solvozo.ext.graph.shared.PortColor";
    }

    @Override
    public void writeObject(IObjectOutputStream inOutputStream, PortColor inData) throws IOException {
        // A null inData throws NullPointerException before anything reaches the stream.
        inOutputStream.writeObject(inData.toString());
    }

    @Override
    public PortColor readObject(IObjectInputStream inStream) throws IOException {
        // Fails unless the string read is one that valueOf accepts, such as the text written by
        // toString.
        return PortColor.valueOf((String) inStream.readObject());
    }

}
