/*
 * Streams a PortConstraint as three values in a fixed order: the connectable class name as an
 * object, then the minimum and maximum cardinality as ints. readObject rebuilds it from these
 * values with the three-argument constructor.
 */
package com.solvozo.ext.graph.shared.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.shared.PortConstraint;

import java.io.IOException;

/**
 * Coder for the type {@link PortConstraint}
 */
public class PortConstraintCoder implements IStreamCoder<PortConstraint> {

    private static final long serialVersionUID = 1L;


    public String getPeerClassName() {
        return "com.solvozo.ext.graph.shared.PortConstraint";
    }

    @Override
    public void writeObject(IObjectOutputStream inOutputStream, PortConstraint inData) throws IOException {
        // readObject consumes the fields in this same order, so reordering or adding a write here
        // needs the matching change there, or every later value is misread.
        inOutputStream.writeObject(inData.getConnectableClass());
        inOutputStream.writeInt(inData.getCardinalityMin());
        inOutputStream.writeInt(inData.getCardinalityMax());

    }

    @Override
    public PortConstraint readObject(IObjectInputStream inStream) throws IOException {
        String connectableClass = (String) inStream.readObject();
        int cardinalityMin = inStream.readInt();
        int cardinalityMax = inStream.readInt();
        return new PortConstraint(connectableClass, cardinalityMin, cardinalityMax);
    }

}
