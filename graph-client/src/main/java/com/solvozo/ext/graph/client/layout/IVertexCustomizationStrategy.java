/*
 * Contract for sizing a vertex to its content and laying out its ports, plus a flag telling
 * whether the ports should be rearranged again once a resize is done.
 */
package com.solvozo.ext.graph.client.layout;

import com.solvozo.ext.graph.client.UIGraph;
import com.solvozo.ext.graph.client.UIGraphComponent;
import com.solvozo.ext.graph.client.model.cell.Vertex;

public interface IVertexCustomizationStrategy {

  void resizeVertex(Vertex inVertex, UIGraphComponent.BasicGraphComponent inGraphComponent);
  void rearrangePorts(Vertex inVertex, UIGraph.BasicGraph inGraph);
  boolean rearrangePortsAfterResize();
  
}
