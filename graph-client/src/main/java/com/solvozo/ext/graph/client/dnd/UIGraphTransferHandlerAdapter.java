/*
 * Turns a GraphDnDData drop into a call through the inherited invokeULC. A dropped vertex is
 * centred on the drop point and sent as "handleVertexDrop". Otherwise, non-empty text is packed
 * into an Anything together with any drag source and sent as "handleStringDrop".
 */
package com.solvozo.ext.graph.client.dnd;

import com.solvozo.base.client.dnd.IDnDData;
import com.solvozo.base.client.dnd.UITransferHandlerAdapter;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.ext.graph.client.model.cell.Vertex;

import java.awt.Point;

public class UIGraphTransferHandlerAdapter extends UITransferHandlerAdapter {

  public void handleDrop(GraphDnDData inDropData) {
    Vertex vertex = inDropData.getVertex();
    String textualRepresentation = inDropData.getTextualRepresentation();
    Point location = inDropData.getLocation();
    if (vertex != null) {
      // place vertex location to drop to center of shape
      vertex.getGeometry().setX(location.getX() - vertex.getGeometry().getWidth() / 2);
      vertex.getGeometry().setY(location.getY() - vertex.getGeometry().getHeight() / 2);
      invokeULC("handleVertexDrop", new Object[] {
          inDropData.getComponent(), vertex, location
      });
    }
    else {
      // When there is no vertex and the text is null or empty, nothing is sent.
      if (textualRepresentation != null && textualRepresentation.length() > 0) {
        Anything anything = new Anything();
        anything.put("stringData", textualRepresentation);
        IDnDData dragData = inDropData.getDragData();
        if (dragData != null) {
          anything.put("source", dragData.getComponent());
          // The source component and its drag data are added only when the drop came with drag
          // data.
          anything.put("dragData", dragData.toAnything());
        }
        invokeULC("handleStringDrop", new Object[] {
            inDropData.getComponent(), anything, location
        });
      }
    }
  }

}
