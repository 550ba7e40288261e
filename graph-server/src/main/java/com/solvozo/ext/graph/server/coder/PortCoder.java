/*
 * Encodes a Port after the shared element fields and writes its enums as name strings. Reading
 * does not call the base coder: it reads the four shared strings itself, then the port values in
 * its own order. It passes them to the Port constructor and setters.
 */
package com.solvozo.ext.graph.server.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortColor;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.ShapeTemplate;

import java.io.IOException;
import java.util.Map;

/**
 * Serialize needs to be adapted if new fields are added. Important: these fields must be intialized also in the
 * de-serialization.
 * 
 */
public class PortCoder extends GraphElementCoder implements IStreamCoder<Port> {

  private static final long serialVersionUID = 1L;

  @Override
  public String getPeerClassName() {
    return "com.solvozo.ext.graph.client.model.cell.Port";
  }

  @Override
  public void writeObject(IObjectOutputStream inOutputStream, Port inData) throws IOException {
    super.writeObject(inOutputStream, inData);

    // Enums travel as name strings, so type, alignment and shape type must be non-null here.
    // Renaming a constant changes which names valueOf can parse when reading.
    inOutputStream.writeObject(inData.getType().toString());
    inOutputStream.writeObject(inData.getAlignment().toString());
    inOutputStream.writeObject(inData.getConstraints());
    inOutputStream.writeObject(inData.getPortClass());
    inOutputStream.writeBoolean(inData.isDeletable());
    inOutputStream.writeBoolean(inData.isHideLabel());
    inOutputStream.writeObject(inData.getColorMap());
    inOutputStream.writeObject(inData.getShapeType().toString());
  }

  @Override
  public Port readObject(IObjectInputStream inStream) throws IOException {

    String id = (String) inStream.readObject();
    String clientId = (String) inStream.readObject();
    String title = (String) inStream.readObject();
    String toolTip = (String) inStream.readObject();
    String strPortType = (String) inStream.readObject();
    String strPortAlignment = (String) inStream.readObject();
    // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for a
    // null string.
    PortType portType = PortType.valueOf(strPortType);
    PortAlignment portAlignment = PortAlignment.valueOf(strPortAlignment);

    String portClass = (String) inStream.readObject();
    boolean deletable = inStream.readBoolean();
    boolean hiddenLabel = inStream.readBoolean();
    Map<PortColor, String> colorMap = (Map<PortColor, String>) inStream.readObject();
    // The shape type is parsed only to take and check that value; the result is not kept.
    ShapeTemplate.ShapeType.valueOf((String) inStream.readObject());

    Object constraints = inStream.readObject();

    Port port = new Port(id, portType, portAlignment, portClass, title);
    port.setClientId(clientId);
    port.setTooltip(toolTip);

    // A null value leaves the port without constraints, and otherwise each element is added
    // through addConstraint. A value that is not Iterable fails with ClassCastException.
    @SuppressWarnings("unchecked")
    Iterable<PortConstraint> constraintsList = (Iterable<PortConstraint>) constraints;
    if (constraintsList != null) {
      for (PortConstraint portConstraint : constraintsList) {
        port.addConstraint(portConstraint);
      }
    }

    port.setDeletable(deletable);
    port.setHideLabel(hiddenLabel);
    port.setColorMap(colorMap);
    return port;
  }
}
