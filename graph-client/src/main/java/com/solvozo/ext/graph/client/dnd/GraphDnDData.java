/*
 * Holds the data for one drop onto the graph component. It is built either around a dragged
 * vertex, with an empty text value, or around plain text. It is then given the drop location and
 * any source drag data before UIGraphTransferHandlerAdapter.handleDrop reads it.
 */
package com.solvozo.ext.graph.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.dnd.DnDData;
import com.solvozo.base.client.dnd.IDnDData;
import com.solvozo.ext.graph.client.UIGraphComponent;
import com.solvozo.ext.graph.client.model.cell.Vertex;

import java.awt.Point;

public class GraphDnDData extends DnDData {

  /**
   * Only the vertex constructor sets this, and when it is null handleDrop takes the text branch.
   */
  private Vertex fVertex;
  private Point fLocation;
  private final UIGraphComponent fUIGraphComponent;
  private IDnDData fDragData;

  public GraphDnDData(UIGraphComponent inUIGraphComponent, Vertex inCell) {
    super("");
    this.fUIGraphComponent = inUIGraphComponent;
    this.fVertex = inCell;
  }

  public GraphDnDData(UIGraphComponent inUIGraphComponent, String inValue) {
    super(inValue);
    this.fUIGraphComponent = inUIGraphComponent;
  }

  public Vertex getVertex() {
    return fVertex;
  }

  @Override
  public UIComponent getComponent() {
    return fUIGraphComponent;
  }

  public void setLocation(Point inLocation) {
    this.fLocation = inLocation;
  }

  public Point getLocation() {
    return fLocation;
  }

  public void setDragData(IDnDData inDragData) {
    this.fDragData = inDragData;
  }

  public IDnDData getDragData() {
    return fDragData;
  }
}
