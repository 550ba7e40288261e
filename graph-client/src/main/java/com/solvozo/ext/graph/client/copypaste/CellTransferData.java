/*
 * Serializable holder for the cloned vertices and edges that CellTransferable.getTransferData
 * builds for one paste. The package-private add methods fill it from inside this package, and the
 * getters hand out the live lists rather than copies.
 */
package com.solvozo.ext.graph.client.copypaste;

import com.solvozo.ext.graph.client.model.cell.Edge;
import com.solvozo.ext.graph.client.model.cell.Vertex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CellTransferData implements Serializable {

  private static final long serialVersionUID = 1L;

  private final List<Vertex> fCopiedVertices;
  private final List<Edge> fCopiedEdges;

  public CellTransferData() {
    fCopiedVertices = new ArrayList<Vertex>();
    fCopiedEdges = new ArrayList<Edge>();
  }

  void addVertex(Vertex inVertex) {
    fCopiedVertices.add(inVertex);
  }

  void addEdge(Edge inEdge) {
    fCopiedEdges.add(inEdge);
  }

  public List<Vertex> getCopiedVertices() {
    return fCopiedVertices;
  }

  public List<Edge> getCopiedEdges() {
    return fCopiedEdges;
  }

}
