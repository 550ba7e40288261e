/*
 * Sizes swimlane-style vertices from their port labels, their title and, when expanded, their
 * inner vertices, then spaces the ports down the sides below the header. In-ports set the left
 * margin and out-ports set the right one. An expanded vertex pushes its inner vertices clear of
 * the left labels and grows to hold them, while folded vertices are left untouched. After the
 * resize, the inherited per-side rearrangement calls this class's port placement, which puts every
 * port at a vertical fraction below the style's start size.
 */
package com.solvozo.ext.graph.client.layout;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxRectangle;
import com.solvozo.ext.graph.client.UIGraph;
import com.solvozo.ext.graph.client.model.cell.GraphElement;
import com.solvozo.ext.graph.client.model.cell.Port;
import com.solvozo.ext.graph.client.model.cell.Vertex;
import com.solvozo.ext.graph.shared.CollapseState;
import com.solvozo.ext.graph.shared.PortType;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwimlaneCustomizationStrategy  extends AbstractVertexCustomizationStrategy {

  private static final int SPACE = 50;
  private static final int SWIMLANE_HEADER_ROW_HEIGHT = 30;
  private static final int ICON_WIDTH = 40;

  @Override
  protected void doResizeVertex(final Vertex inVertex, final UIGraph.BasicGraph inGraph, final FontMetrics inFontMetrics) {

     if (inVertex.getCollapseState() != CollapseState.FOLDED) {
       
       Set<Port> inPorts = inVertex.getPorts(PortType.IN);
       Set<Port> outPorts = inVertex.getPorts(PortType.OUT);
       
       // There is one row per port on the busier side, so 3 in-ports and 1 out-port give 3 rows.
       int portRows = Math.max(inPorts.size(), outPorts.size());
       
       int vertexTitleWidth = (inVertex.getTitle() != null ? inFontMetrics.stringWidth(inVertex.getTitle()) : 0) + SPACE;
       if (inVertex.isShowExpandIcon()) {
         vertexTitleWidth += ICON_WIDTH;
       }
       
       // Each row is the larger of font height and port diameter, plus 10: a font height of 15, a
       // diameter of 10 and 3 rows give (15+10)*3+30 = 105.
       int height = (int) (Math.max(inFontMetrics.getHeight(), inGraph.getPortDiameter()) + 10) * portRows + SWIMLANE_HEADER_ROW_HEIGHT;

       int marginLeft = 0;
       
       // marginLeft becomes the width of the widest visible in-port label, and marginRight below
       // the width of the widest visible out-port label.
       for (Port port : inPorts) {
         if (!port.isHideLabel()) {
          int stringWidth = (port.getTitle() != null ? inFontMetrics.stringWidth(port.getTitle()) : 0);
          marginLeft = Math.max(marginLeft, stringWidth);
        }
       }
       int marginRight = 0;
       for (Port port : outPorts) {
         if (!port.isHideLabel()) {
          int stringWidth = (port.getTitle() != null ? inFontMetrics.stringWidth(port.getTitle()) : 0);
          marginRight = Math.max(marginRight, stringWidth);
         }
       }

       mxGeometry vertexGeo = inVertex.getGeometry();

       if (inVertex.getCollapseState() == CollapseState.EXPANDED) {
      
         List<Vertex> innerVertices = new ArrayList();
         for (GraphElement innerElement : inVertex.getInnerElements()) {
           if (innerElement instanceof Vertex) {
             innerVertices.add((Vertex) innerElement);
           }
         }
         
         mxRectangle innerElementsBounds = inGraph.getBoundsForCells(innerVertices.toArray(), false, true, true);
         
         // Without inner vertices there are no bounds, and the vertex is sized as a collapsed one.
         if (innerElementsBounds != null) {
           // If the left labels would reach past the inner vertices, each inner vertex is moved
           // right by marginLeft and down by 5.
           if (marginLeft  > innerElementsBounds.getX() - vertexGeo.getX() ) {
             for (GraphElement graphElement : innerVertices) {
                inGraph.translateCell(graphElement, marginLeft, 5);
             }
           }

           // From here marginLeft serves as the content width, which is the inner width plus SPACE
           // whenever that exceeds the label margin.
           marginLeft = (int) Math.max(marginLeft, innerElementsBounds.getWidth() + SPACE);
           double innerElementsBottomY = innerElementsBounds.getY() + innerElementsBounds.getHeight();
           // The height grows to reach the bottom edge of the inner vertices, measured from the
           // vertex top, plus the header row.
           height = (int) Math.max(height, (innerElementsBottomY - vertexGeo.getY()) + SWIMLANE_HEADER_ROW_HEIGHT);
         }
       }
      
       mxGeometry geometry = (mxGeometry) vertexGeo.clone();
       geometry.setHeight(height);
       // For example, margins of 60 and 40 give 150, which beats a title 80 pixels wide plus SPACE
       // (130).
       geometry.setWidth(Math.max(marginLeft + SPACE + marginRight, vertexTitleWidth));
       
       inGraph.resizeCells(new Object[] { inVertex }, new mxRectangle[] { geometry });

       // Calls the inherited four-side version, which dispatches to the override below once per
       // side.
       rearrangePorts(inVertex, inGraph);
     }
  }

  @Override
  public boolean rearrangePortsAfterResize() {
    // Reports that ports should be placed again after a resize, unlike the base default.
    return true;
  }

  @Override
  protected void rearrangePorts(Vertex inVertex, List<Port> inPorts, UIGraph.BasicGraph inGraph) {
    Map<String, Object> style = inGraph.getCellStyle(inVertex);
    int headerSize = obtainHeaderSize(style);
    
    // The header height as a fraction of the vertex height: a start size of 40 on a 200-high
    // vertex gives 0.2.
    double headerFraction = 1.0 / (inVertex.getGeometry().getHeight() / headerSize);
    
    // Ports share the space below the header: 3 ports under a 0.2 header get a step of 0.2 and sit
    // at 0.4, 0.6 and 0.8. Only Y is set, whichever side the port is on.
    double stepSize = (1 - headerFraction) / (inPorts.size() + 1);
    double newPosition = 0;

    mxICell[] movedCells = new mxICell[inPorts.size()];
    mxGeometry[] newGeometries = new mxGeometry[inPorts.size()];

    for (int i = 0; i < inPorts.size(); i++) {
      mxICell port = inPorts.get(i);
      mxGeometry geometry = (mxGeometry) port.getGeometry().clone();
      newPosition += stepSize;
      geometry.setY(newPosition + headerFraction);
      movedCells[i] = port;
      newGeometries[i] = geometry;
    }
    inGraph.resizeCells(movedCells, newGeometries);
  }
  
  private int obtainHeaderSize(Map<String, Object> inStyle) {
    Object startSize = inStyle.get(mxConstants.STYLE_STARTSIZE);
    // The style value is parsed from its text form as an integer; when it is absent, the JGraphX
    // default start size is used instead.
    Integer value = startSize != null ? Integer.valueOf(startSize.toString()) : null;
    
    if (value == null) {
      value = mxConstants.DEFAULT_STARTSIZE;
    }
    return value;
  }
  
}
