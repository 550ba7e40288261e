/*
 * Streams a ShapeTemplate as nine values: the shape type as its toString text; name, display name,
 * style and icon as strings; width and height as ints; the port template set; and the tooltip.
 * readObject reads them back in that exact order and passes them to the constructor in the same
 * order.
 */
package com.solvozo.ext.graph.shared.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.shared.PortTemplate;
import com.solvozo.ext.graph.shared.ShapeTemplate;

import java.io.IOException;
import java.util.Set;

/**
 * Coder for the type {@link ShapeTemplate}
 */
public class ShapeTemplateCoder implements IStreamCoder<ShapeTemplate> {

    private static final long serialVersionUID = 1L;


    public String getPeerClassName() {
        return "com.solvozo.ext.graph.shared.ShapeTemplate";
    }

    @Override
    public void writeObject(IObjectOutputStream inOut, ShapeTemplate inData) throws IOException {
        // A null type throws NullPointerException here, before anything is written.
        inOut.writeObject(inData.getType().toString());
        inOut.writeObject(inData.getName());
        inOut.writeObject(inData.getDisplayName());
        inOut.writeObject(inData.getStyle());
        inOut.writeObject(inData.getIcon());
        // Width and height go between icon and port templates, so readObject must read them at the
        // same point or the rest of the stream is misaligned.
        inOut.writeInt(inData.getWidth());
        inOut.writeInt(inData.getHeight());
        inOut.writeObject(inData.getPortTemplates());
        inOut.writeObject(inData.getToolTip());
    }

    @Override
    public ShapeTemplate readObject(IObjectInputStream inStream) throws IOException {
        String typeString = (String) inStream.readObject();
        ShapeTemplate.ShapeType type = ShapeTemplate.ShapeType.valueOf(typeString);
        String name = (String) inStream.readObject();
        String displayname = (String) inStream.readObject();
        String style = (String) inStream.readObject();
        String icon = (String) inStream.readObject();
        int width = inStream.readInt();
        int height = inStream.readInt();
        @SuppressWarnings("unchecked")
        Set<PortTemplate> portTemplates = (Set<PortTemplate>) inStream.readObject();
        String toolTip = (String) inStream.readObject();

        return new ShapeTemplate(type, name, displayname, style, icon, width, height, portTemplates, toolTip);
    }

}
