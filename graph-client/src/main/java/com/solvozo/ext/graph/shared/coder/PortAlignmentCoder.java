/*
 * Streams a PortAlignment as the single string from its toString, and rebuilds it on read through
 * PortAlignment.valueOf.
 */
package com.solvozo.ext.graph.shared.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.shared.PortAlignment;

import java.io.IOException;

/**
 * Coder for the type {@link PortAlignment}
 */
public class PortAlignmentCoder implements IStreamCoder<PortAlignment> {

    private static final long serialVersionUID = 1L;


    /**
     * This is a string literal rather than a class reference, so it must be edited by hand if
     * PortAlignment is renamed or moved.
     */
    public String getPeerClassName() {
        return "com.solvozo.ext.graph.shared.PortAlignment";
    }

    @Override
    public void writeObject(IObjectOutputStream inOutputStream, PortAlignment inData) throws IOException {
        inOutputStream.writeObject(inData.toString());
    }

    @Override
    public PortAlignment readObject(IObjectInputStream inStream) throws IOException {
        // Relies on valueOf accepting exactly the text that toString wrote.
        return PortAlignment.valueOf((String) inStream.readObject());
    }

}
