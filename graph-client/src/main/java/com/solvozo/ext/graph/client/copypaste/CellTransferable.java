/*
 * Carries a copied selection of graph cells and produces a fresh, offset clone of it each time its
 * data is requested. The constructors keep the vertices and only those edges whose two ends both
 * sit on vertices in the same selection. getTransferData then clones every vertex with its ports,
 * records each old-to-new port id pair in a shared map, and rewires the cloned edges through that
 * map. The paste counter and the port map persist across calls, so each request shifts the clones
 * further.
 */
package com.solvozo.ext.graph.client.copypaste;

import com.mxgraph.model.mxCell;
import com.solvozo.ext.graph.client.model.cell.Edge;
import com.solvozo.ext.graph.client.model.cell.GraphElement;
import com.solvozo.ext.graph.client.model.cell.Port;
import com.solvozo.ext.graph.client.model.cell.Vertex;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CellTransferable implements Transferable {

  /**
   * Flavor used for serialized graph cells.
   */
  public static final DataFlavor MX_CELL_FLAVOR = new DataFlavor(mxCell.class, mxCell.class.getSimpleName());

  /**
   * Counts the getTransferData calls made so far and drives the growing paste offset.
   */
  private int fPasteCount;
  private final DataFlavor[] fDataFlavors;
  /**
   * Maps an original port id to the id of its most recent clone; each paste overwrites entries and
   * none are ever removed.
   */
  private final Map<String, String> fPortMapping;
  private final List<Vertex> fVertices = new ArrayList<Vertex>();
  private final List<Edge> fEdges = new ArrayList<Edge>();

  public CellTransferable() {
    fPasteCount = 0;
    fDataFlavors = new DataFlavor[] {
        MX_CELL_FLAVOR
    };
    fPortMapping = new HashMap<String, String>();
  }

  public CellTransferable(Vertex inCell) {
    this();
    addGraphElements(Arrays.asList(inCell));
  }

  public CellTransferable(List<GraphElement> inCells) {
    this();
    addGraphElements(inCells);
  }

  private void addGraphElements(List<GraphElement> inCells) {
    
    for (GraphElement element : inCells) {
      if (element instanceof Edge) {
        // An edge is kept only if the vertices owning both its source and target ports are in the
        // same list, since an edge to an uncopied vertex would have no cloned port to attach to.
        if (inCells.contains(element.getSource().getParent()) && inCells.contains(element.getTarget().getParent())){
          fEdges.add((Edge) element);
        }
      }
      else if (element instanceof Vertex) {
        fVertices.add((Vertex) element);
      }
    }
  }


  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    CellTransferData transferData = new CellTransferData();
    // The offset grows by 35 per request: the first paste shifts clones by 35 in x and y, and the
    // third by 105.
    fPasteCount++;
    for (Vertex cell : fVertices) {
      try {
        Vertex clonedVertex = (Vertex) cell.clone();
        clonedVertex.getGeometry().setX(clonedVertex.getGeometry().getX() + fPasteCount * 35);
        clonedVertex.getGeometry().setY(clonedVertex.getGeometry().getY() + fPasteCount * 35);

        List<Port> clonedPorts = new ArrayList<Port>();

        // Ports are read from the original vertex; each clone replaces its counterpart on the
        // cloned vertex, and the id pair goes into the map that the edge loop reads.
        for (Port port : cell.getPorts()) {
          Port clonedPort = (Port) port.clone();
          clonedPorts.add(clonedPort);
          clonedVertex.removePort(port);
          clonedVertex.addPort(clonedPort);
          fPortMapping.put(port.getId(), clonedPort.getId());
        }
        transferData.addVertex(clonedVertex);
      }
      catch (CloneNotSupportedException ignored) {
      }
    }

    // connects edges to new ports
    for (Edge edge : fEdges) {
      try {
        Edge clonedEdge = (Edge) edge.clone();
        // Ids are looked up by the original edge's ends, so a port that was never cloned yields
        // null here.
        clonedEdge.getMetaData().setSourceId(fPortMapping.get(edge.getSourceId()));
        clonedEdge.getMetaData().setTargetId(fPortMapping.get(edge.getTargetId()));
        transferData.addEdge(clonedEdge);
      }
      catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }
    return transferData;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return fDataFlavors;
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // Only the first entry of fDataFlavors is compared, and getTransferData does not look at its
    // flavor argument.
    return fDataFlavors[0].equals(flavor);
  }

  public List<Vertex> getVertices() {
    return fVertices;
  }

  public List<Edge> getEdges() {
    return fEdges;
  }
}
