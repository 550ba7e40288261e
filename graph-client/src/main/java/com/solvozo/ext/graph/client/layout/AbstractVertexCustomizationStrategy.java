/*
 * Base for vertex strategies. Resizing is deferred to the Swing event thread and handed to the
 * subclass together with the component's current font metrics. Port rearrangement walks the four
 * sides and spaces each side's ports evenly as fractions along that edge, committing all moves for
 * one side in a single resizeCells call.
 */
package com.solvozo.ext.graph.client.layout;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.solvozo.ext.graph.client.UIGraph;
import com.solvozo.ext.graph.client.UIGraphComponent;
import com.solvozo.ext.graph.client.model.cell.Port;
import com.solvozo.ext.graph.client.model.cell.Vertex;
import com.solvozo.ext.graph.shared.PortAlignment;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public abstract class AbstractVertexCustomizationStrategy implements IVertexCustomizationStrategy {

  protected abstract void doResizeVertex(final Vertex inVertex, final UIGraph.BasicGraph inGraph, final FontMetrics inFontMetrics);

  @Override
  public final void resizeVertex(Vertex inVertex, UIGraphComponent.BasicGraphComponent inGraphComponent) {
    // Deferred with invokeLater, so the graphics and font metrics are read on the event thread
    // after the current event has finished.
    SwingUtilities.invokeLater(new Runnable() {
        @Override public void run() {
          final FontMetrics fontMetrics = inGraphComponent.getGraphics().getFontMetrics();
          doResizeVertex(inVertex, (UIGraph.BasicGraph) inGraphComponent.getGraph(), fontMetrics);
        }
      });
  }
  
  @Override
  public void rearrangePorts(Vertex inVertex, UIGraph.BasicGraph inGraph) {
    // Each side's set is copied into a list so its ports can be indexed, in the order the set
    // iterates them.
    rearrangePorts(inVertex, new ArrayList<Port>(inVertex.getPorts(PortAlignment.TOP)), inGraph);
    rearrangePorts(inVertex, new ArrayList<Port>(inVertex.getPorts(PortAlignment.BOTTOM)), inGraph);
    rearrangePorts(inVertex, new ArrayList<Port>(inVertex.getPorts(PortAlignment.LEFT)), inGraph);
    rearrangePorts(inVertex, new ArrayList<Port>(inVertex.getPorts(PortAlignment.RIGHT)), inGraph);

  }
  
  @Override
  public boolean rearrangePortsAfterResize() {
    // By default a resize is not followed by a second port rearrangement.
    return false;
  }

  /**
   * Spaces the given ports equally along their side of the vertex.
   *
   * @param inPorts
   *            list of ports that go to be rearranged
   */
  protected void rearrangePorts(Vertex inVertex, List<Port> inPorts,  UIGraph.BasicGraph inGraph) {

    // n ports split the side into n+1 gaps, so 3 ports land at 0.25, 0.5 and 0.75; with no ports
    // the arrays are empty.
    double stepSize = 1.0 / (inPorts.size() + 1.0);
    double newPosition = 0;

    mxICell[] movedCells = new mxICell[inPorts.size()];
    mxGeometry[] newGeometries = new mxGeometry[inPorts.size()];

    for (int i = 0; i < inPorts.size(); i++) {
      Port port = inPorts.get(i);
      // The geometry is cloned so the change reaches the graph through resizeCells rather than by
      // editing the port in place.
      mxGeometry geometry = (mxGeometry) port.getGeometry().clone();
      newPosition += stepSize;
      switch (port.getAlignment()) {
        case LEFT:
        case RIGHT:
          geometry.setY(newPosition);
          break;
        case TOP:
        case BOTTOM:
          geometry.setX(newPosition);
          break;
        default:
          break;
      }
      movedCells[i] = port;
      newGeometries[i] = geometry;
    }
    inGraph.resizeCells(movedCells, newGeometries);
  }

}
