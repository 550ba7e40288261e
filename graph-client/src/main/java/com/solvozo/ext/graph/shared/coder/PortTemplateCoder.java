/*
 * Streams a PortTemplate as five objects in this order: title, the toString texts of type and
 * alignment, the constraint list, and the port class. readObject reads them back in the same order
 * and rebuilds the template.
 */
package com.solvozo.ext.graph.shared.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortTemplate;
import com.solvozo.ext.graph.shared.PortType;

import java.io.IOException;
import java.util.List;

/**
 * Coder for the type {@link PortTemplate}
 */
public class PortTemplateCoder implements IStreamCoder<PortTemplate> {

    private static final long serialVersionUID = 1L;


    public String getPeerClassName() {
        return "com.solvozo.ext.graph.shared.PortTemplate";
    }

    @Override
    public void writeObject(IObjectOutputStream inOut, PortTemplate inData) throws IOException {
        inOut.writeObject(inData.getTitle());
        // A null type or alignment throws NullPointerException here, after the title has already
        // been written.
        inOut.writeObject(inData.getType().toString());
        inOut.writeObject(inData.getAlignment().toString());
        inOut.writeObject(inData.getConstraints());
        inOut.writeObject(inData.getPortClass());
    }

    @Override
    public PortTemplate readObject(IObjectInputStream inStream) throws IOException {
        String title = (String) inStream.readObject();
        String typeString = (String) inStream.readObject();
        String alignmentString = (String) inStream.readObject();
        // Parsing happens before the constraint list and port class are read, so if valueOf
        // rejects the text, those two values are left unread.
        PortType type = PortType.valueOf(typeString);
        PortAlignment alignment = PortAlignment.valueOf(alignmentString);
        @SuppressWarnings("unchecked")
        List<PortConstraint> portConstraints = (List<PortConstraint>) inStream.readObject();
        String portClass = (String) inStream.readObject();
        // The constructor order differs from the stream order: type, alignment, portClass, title,
        // then constraints.
        return new PortTemplate(type, alignment, portClass, title, portConstraints);
    }

}
