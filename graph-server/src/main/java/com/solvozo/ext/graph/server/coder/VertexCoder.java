/*
 * Encodes a Vertex after the shared element fields: its bounds as four ints, style and template
 * id, three flags, the collapse state name, then the port and inner element collections. Reading
 * fills the shared fields through the base coder. It then takes the vertex-specific values in that
 * order up to the ports, rebuilds the rectangle and applies everything through setters.
 */
package com.solvozo.ext.graph.server.coder;

import com.solvozo.base.application.util.Rectangle;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;
import com.solvozo.ext.graph.shared.CollapseState;

import java.io.IOException;
import java.util.Set;

/**
 * Serialize needs to be adapted if new fields are added. Important: these fields must be intialized also in the
 * de-serialization.
 * 
 */
public class VertexCoder extends GraphElementCoder implements IStreamCoder<Vertex> {

  private static final long serialVersionUID = 1L;

  @Override
  public String getPeerClassName() {
    return "com.solvozo.ext.graph.client.model.cell.Vertex";
  }

  @Override
  public void writeObject(IObjectOutputStream inStream, Vertex inData) throws IOException {
    super.writeObject(inStream, inData);

    Rectangle rectangle = inData.getRectangle();

    // A missing rectangle is written as four zeros, so the stream always carries four ints here. A
    // vertex read back then gets a 0,0,0,0 rectangle rather than null.
    if (rectangle != null) {
      inStream.writeInt(rectangle.getX());
      inStream.writeInt(rectangle.getY());
      inStream.writeInt(rectangle.getWidth());
      inStream.writeInt(rectangle.getHeight());
    } else {
      inStream.writeInt(0);
      inStream.writeInt(0);
      inStream.writeInt(0);
      inStream.writeInt(0);
    }

    inStream.writeObject(inData.getStyle());
    inStream.writeObject(inData.getTemplateId());
    inStream.writeBoolean(inData.isDeletable());
    inStream.writeBoolean(inData.isShowExpandIcon());
    inStream.writeBoolean(inData.isServerSideCreated());
    // The collapse state must be non-null, since its name is written here and later parsed with
    // CollapseState.valueOf.
    inStream.writeObject(inData.getCollapseState().name());
    inStream.writeObject(inData.getPorts());
    inStream.writeObject(inData.getInnerElements());
  }

  @Override
  public Vertex readObject(IObjectInputStream inStream) throws IOException {

    Vertex vertex = new Vertex();
    super.readObject(inStream, vertex);
    int x = inStream.readInt();
    int y = inStream.readInt();
    int width = inStream.readInt();
    int height = inStream.readInt();

    String style = (String) inStream.readObject();
    String templateId = (String) inStream.readObject();
    boolean deletable = inStream.readBoolean();
    boolean isShowExpandIcon = inStream.readBoolean();
    boolean isServerSideCreated = inStream.readBoolean();
    CollapseState collapseState = CollapseState.valueOf((String) inStream.readObject());

    @SuppressWarnings("unchecked")
    Set<Port> portsSet = (Set<Port>) inStream.readObject();

    vertex.setDeletable(deletable);
    vertex.setShowExpandIcon(isShowExpandIcon);
    vertex.setIsServerSideCreated(isServerSideCreated);
    vertex.setRectangle(new Rectangle(x, y, width, height));
    vertex.setStyle(style);
    vertex.setTemplateId(templateId);
    vertex.setCollapseState(collapseState);
    // A null ports value makes this loop throw NullPointerException; each port is added one at a
    // time through addPort.
    for (Port port : portsSet) {
      vertex.addPort(port);
    }

    return vertex;
  }
}
