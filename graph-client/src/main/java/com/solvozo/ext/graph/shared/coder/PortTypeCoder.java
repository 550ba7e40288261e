/*
 * Writes a PortType as the single string from toString and reads it back through PortType.valueOf.
 */
package com.solvozo.ext.graph.shared.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.shared.PortType;

import java.io.IOException;

/**
 * Coder for the type {@link PortType}
 */
public class PortTypeCoder implements IStreamCoder<PortType> {

    private static final long serialVersionUID = 1L;


    /**
     * This is a string literal rather than a class reference, so it must be edited by hand if
     * PortType is renamed or moved.
     */
    public String getPeerClassName() {
        return "com.solvozo.ext.graph.shared.PortType";
    }

    @Override
    public void writeObject(IObjectOutputStream inOutputStream, PortType inData) throws IOException {
        inOutputStream.writeObject(inData.toString());
    }

    @Override
    public PortType readObject(IObjectInputStream inStream) throws IOException {
        // Relies on valueOf accepting exactly the text that toString wrote.
        return PortType.valueOf((String) inStream.readObject());
    }

}
