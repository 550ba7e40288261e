package com.solvozo.ext.graph;

import com.canoo.common.logging.Level;
import com.canoo.common.logging.Logger;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.ext.graph.event.DuplicateIdException;
import com.solvozo.ext.graph.event.IGraphElementListener;
import com.solvozo.ext.graph.event.IGraphListener;
import com.solvozo.ext.graph.event.InvalidEdgeException;
import com.solvozo.ext.graph.model.Edge;
import com.solvozo.ext.graph.model.GraphElement;
import com.solvozo.ext.graph.model.GraphModel;
import com.solvozo.ext.graph.model.Point;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;
import com.solvozo.ext.graph.shared.StyleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Server half of the graph, shown on the client by TYPE_STRING. It holds the graph model, sends the
 * server's changes to the client, and takes the user's edits and selection back into the model.
 */
public class ULCGraph extends ULCProxy {
   private static final long serialVersionUID = 1L;

   private static final Logger LOG = Logger.getLogger(ULCGraph.class);

   private static final String TYPE_STRING = "com.solvozo.ext.graph.client.UIGraph";

   private static final double PORT_DIAMETER_DEFAULT = 10.0;

   private final GraphModel fModel = new GraphModel();

   private final Vertex fRootVertex;

   private final GraphSelectionModel fSelectionModel = new GraphSelectionModel();

   private final List<IGraphListener> fGraphListeners = new ArrayList<>();

   private final List<IGraphElementListener> fGraphElementListeners = new ArrayList<>();

   private Map<Port, String> fValidationState = new HashMap<>();

   private double fPortDiameter = PORT_DIAMETER_DEFAULT;

   private Map<StyleType, Object> fDefaultVertexStyle;

   private Map<StyleType, Object> fDefaultEdgeStyle;

   public ULCGraph() {
      this(null);
   }

   /**
    * The root vertex holds every vertex and edge added later; it is not part of the model.
    */
   public ULCGraph(Vertex inRootVertex) {
      fRootVertex = inRootVertex;
   }

   @Override
   protected void uploadStateUI() {
      super.uploadStateUI();
      // The root vertex, when given, is the only creation argument; without one the client is
      // created with none.
      createStateUI(fRootVertex != null ? new Object[] { fRootVertex } : new Object[0]);
      // Compared with the default, so the diameter is sent at upload only when it differs; the
      // styles below are compared with null.
      setStateUI("portDiameter", PORT_DIAMETER_DEFAULT, fPortDiameter);
      setStateUI("defaultVertexStyle", null, fDefaultVertexStyle);
      setStateUI("defaultEdgeStyle", null, fDefaultEdgeStyle);
      // Vertices are sent before edges, which name their ends by port id.
      if (!fModel.getAllVertices().isEmpty()) {
         // The array is wrapped as one element of the argument array, so the client receives it as
         // a single argument.
         invokeUI("addVertices", new Object[] { fModel.getAllVertices().toArray(new Vertex[0]) });
      }
      if (!fModel.getAllEdges().isEmpty()) {
         invokeUI("addEdges", new Object[] { fModel.getAllEdges().toArray(new Edge[0]) });
      }
   }

   @Override
   protected String typeString() {
      return TYPE_STRING;
   }

   public GraphModel getModel() {
      return fModel;
   }

   public Vertex getVertex(String inId) {
      return fModel.getVertex(inId);
   }

   public Port getPort(String inId) {
      return fModel.getPort(inId);
   }

   /**
    * The model's own vertex, edge or port with the id of the given element, or null.
    */
   public GraphElement getElement(GraphElement inElement) {
      if (inElement instanceof Vertex) {
         return fModel.getVertex(inElement.getId());
      } else if (inElement instanceof Edge) {
         return fModel.getEdge(inElement.getId());
      } else if (inElement instanceof Port) {
         return fModel.getPort(inElement.getId());
      }
      return null;
   }

   /**
    * The model is updated first; a duplicate id throws before anything is sent to the client.
    */
   public void addVertex(Vertex inVertex) throws DuplicateIdException {
      fModel.addVertex(inVertex);
      invokeUI("addVertex", new Object[] { inVertex });
   }

   public void addVertices(List<Vertex> inVertices) throws DuplicateIdException {
      // If one vertex is refused, those before it stay in the model and none of the list is sent
      // to the client.
      for (Vertex vertex : inVertices) {
         fModel.addVertex(vertex);
      }
      invokeUI("addVertices", new Object[] { inVertices.toArray(new Vertex[0]) });
   }

   public void removeVertex(Vertex inVertex) {
      fModel.removeVertex(inVertex);
      invokeUI("removeVertex", new Object[] { inVertex });
   }

   public void addEdge(Edge inEdge) throws DuplicateIdException, InvalidEdgeException {
      fModel.addEdge(inEdge);
      invokeUI("addEdge", new Object[] { inEdge });
   }

   public void addEdges(List<Edge> inEdges) throws DuplicateIdException, InvalidEdgeException {
      // As with vertices, a refused edge leaves the earlier ones in the model and sends nothing.
      for (Edge edge : inEdges) {
         fModel.addEdge(edge);
      }
      invokeUI("addEdges", new Object[] { inEdges.toArray(new Edge[0]) });
   }

   public void removeEdge(Edge inEdge) {
      fModel.removeEdge(inEdge);
      invokeUI("removeEdge", new Object[] { inEdge });
   }

   /**
    * The client removes the port's edges with it and reports them back as removed.
    */
   public void removePort(Port inPort) {
      // A port without a parent is only removed on the client.
      if (inPort.getParent() != null) {
         inPort.getParent().removePort(inPort);
      }
      invokeUI("removePort", new Object[] { inPort });
   }

   /**
    * Sends a vertex with its ports and inner elements, or an edge, to the client. A top-level vertex
    * given as another instance with a known id takes the place of the model's one.
    */
   public void updateElement(GraphElement inElement) {
      Vertex known = inElement instanceof Vertex ? fModel.getVertex(inElement.getId()) : null;
      // Only a different instance of a top-level vertex is replaced; the same instance, or a
      // vertex found by id but not top-level, is only resent.
      if (known != null && known != inElement && fModel.getAllVertices().contains(known)) {
         // Removed before adding, so the add does not see the old vertex's id as a duplicate. A
         // duplicate now means the id is still held elsewhere in the model.
         fModel.removeVertex(known);
         try {
            fModel.addVertex((Vertex) inElement);
         } catch (DuplicateIdException e) {
            throw new IllegalStateException(e);
         }
      }
      invokeUI("updateElement", new Object[] { inElement });
   }

   public double getPortDiameter() {
      return fPortDiameter;
   }

   public void setPortDiameter(double inPortDiameter) {
      // setStateUI returns the value to store.
      fPortDiameter = setStateUI("portDiameter", fPortDiameter, inPortDiameter);
   }

   @SuppressWarnings("unchecked")
   public void setDefaultVertexStyle(Map<StyleType, Object> inStyles) {
      fDefaultVertexStyle = (Map<StyleType, Object>) setStateUI("defaultVertexStyle", inStyles);
   }

   @SuppressWarnings("unchecked")
   public void setDefaultEdgeStyle(Map<StyleType, Object> inStyles) {
      fDefaultEdgeStyle = (Map<StyleType, Object>) setStateUI("defaultEdgeStyle", inStyles);
   }

   /**
    * The ports that the client last found in error, with their messages.
    */
   public Map<Port, String> getValidationState() {
      // The live map, not a copy; callers that change it change this graph's state.
      return fValidationState;
   }

   public void setValidationState(Map<Port, String> inValidationState) {
      fValidationState = inValidationState;
   }

   public GraphSelectionModel getSelectionModel() {
      return fSelectionModel;
   }

   public void addGraphListener(IGraphListener inListener) {
      fGraphListeners.add(inListener);
   }

   public void removeGraphListener(IGraphListener inListener) {
      fGraphListeners.remove(inListener);
   }

   public void addGraphElementListener(IGraphElementListener inListener) {
      fGraphElementListeners.add(inListener);
   }

   public void removeGraphElementListener(IGraphElementListener inListener) {
      fGraphElementListeners.remove(inListener);
   }

   /**
    * Vertices that the user added (pasted, cloned) go into the model; the client's echo of a vertex
    * that the model already holds changes nothing.
    */
   public void clientVerticesAdded(List<Vertex> inVertices) {
      for (Vertex vertex : inVertices) {
         // Server-created vertices and ids already in the model are skipped, so an echo neither
         // adds twice nor reaches the listeners.
         if (!vertex.isServerSideCreated() && fModel.getVertex(vertex.getId()) == null) {
            try {
               fModel.addVertex(vertex);
               // Listeners are iterated over a copy, so one may add or remove listeners while
               // being called.
               for (IGraphListener listener : new ArrayList<>(fGraphListeners)) {
                  listener.vertexAdded(vertex);
               }
            } catch (DuplicateIdException e) {
               // Only logged: unlike a refused edge, the vertex is not removed on the client.
               LOG.log(Level.SEVERE, "Vertex added on the client refused: ", e);
            }
         }
      }
   }

   /**
    * Edges that the user drew, pasted or cloned go into the model; one that the model refuses is
    * removed on the client again.
    */
   public void clientEdgesAdded(List<Edge> inEdges) {
      for (Edge edge : inEdges) {
         if (!edge.isServerSideCreated() && fModel.getEdge(edge.getId()) == null) {
            try {
               fModel.addEdge(edge);
               for (IGraphListener listener : new ArrayList<>(fGraphListeners)) {
                  listener.edgeAdded(edge);
               }
            } catch (DuplicateIdException | InvalidEdgeException e) {
               LOG.log(Level.SEVERE, "Edge added on the client refused: ", e);
               invokeUI("removeEdge", new Object[] { edge });
            }
         }
      }
   }

   /**
    * Removals that the server started are already out of the model.
    */
   public void clientVerticesRemoved(List<Vertex> inVertices, boolean inServerSideDeleted) {
      if (inServerSideDeleted) {
         return;
      }
      for (Vertex removed : inVertices) {
         Vertex vertex = fModel.getVertex(removed.getId());
         if (vertex != null) {
            fModel.removeVertex(vertex);
            // The selection field is reached directly, so the client is not told of this selection
            // change.
            fSelectionModel.fSelectedElements.remove(vertex);
            for (IGraphListener listener : new ArrayList<>(fGraphListeners)) {
               listener.vertexRemoved(vertex);
            }
         }
      }
   }

   public void clientEdgesRemoved(List<Edge> inEdges, boolean inServerSideDeleted) {
      if (inServerSideDeleted) {
         return;
      }
      for (Edge removed : inEdges) {
         Edge edge = fModel.getEdge(removed.getId());
         if (edge != null) {
            fModel.removeEdge(edge);
            fSelectionModel.fSelectedElements.remove(edge);
            for (IGraphListener listener : new ArrayList<>(fGraphListeners)) {
               listener.edgeRemoved(edge);
            }
         }
      }
   }

   /**
    * An end of an edge was connected to a port. An edge not yet in the model is one the user is
    * drawing; the client's echo of the model's own connection changes nothing.
    */
   public void clientCellConnected(Edge inEdge, Port inTerminal, Port inPrevious, boolean inIsSource) {
      String terminalId = inTerminal != null ? inTerminal.getId() : null;
      Edge edge = fModel.getEdge(inEdge.getId());
      // An edge not in the model is changed on the given instance; the model does not take it.
      if (edge == null) {
         edge = inEdge;
      } else if (Objects.equals(terminalId, inIsSource ? edge.getSourceId() : edge.getTargetId())) {
         return;
      }
      if (inIsSource) {
         // A null terminal clears this end of the edge.
         edge.setSourceId(terminalId);
      } else {
         edge.setTargetId(terminalId);
      }
      for (IGraphListener listener : new ArrayList<>(fGraphListeners)) {
         // Ports are looked up by id, so listeners get the model's port objects for both ends.
         listener.cellConnected(edge, fModel.getPort(edge.getSourceId()), fModel.getPort(edge.getTargetId()), inIsSource);
      }
   }

   public void processClientVerticesMoved(List<Vertex> inVertices) {
      for (Vertex vertex : inVertices) {
         mergeGraphElement(vertex);
      }
   }

   /**
    * Takes the client's bounds of the vertex; the element listeners are told when they changed.
    */
   public void mergeGraphElement(Vertex inVertex) {
      Vertex vertex = fModel.getVertex(inVertex.getId());
      // Objects.equals also matches two null rectangles, so those fire no event.
      if (vertex != null && !Objects.equals(vertex.getRectangle(), inVertex.getRectangle())) {
         vertex.setRectangle(inVertex.getRectangle());
         for (IGraphElementListener listener : new ArrayList<>(fGraphElementListeners)) {
            listener.vertexGeometryChanged(vertex);
         }
      }
   }

   public void processClientEdgesMoved(List<Edge> inEdges) {
      for (Edge edge : inEdges) {
         processEdgeGeometryChanged(edge);
      }
   }

   /**
    * Takes the client's control points of the edge; the element listeners are told when they
    * changed. An edge without control points has an empty list.
    */
   public void processEdgeGeometryChanged(Edge inEdge) {
      Edge edge = fModel.getEdge(inEdge.getId());
      if (edge != null) {
         // A missing model list counts as empty. A null list from the client never equals it, so
         // it is taken and reported every time.
         List<Point> points = edge.getControlPoints() != null ? edge.getControlPoints() : Collections.<Point>emptyList();
         if (!points.equals(inEdge.getControlPoints())) {
            edge.setControlPoints(inEdge.getControlPoints());
            for (IGraphElementListener listener : new ArrayList<>(fGraphElementListeners)) {
               listener.edgeGeometryChanged(edge);
            }
         }
      }
   }

   public void processClientSelectionAdded(GraphElement inElement) {
      // Resolved to the model's instance; unknown elements are ignored and an element already
      // selected is not added twice.
      GraphElement element = getElement(inElement);
      if (element != null && !fSelectionModel.fSelectedElements.contains(element)) {
         fSelectionModel.fSelectedElements.add(element);
      }
   }

   public void processClientSelectionRemoved(GraphElement inElement) {
      // Unlike adding, the element is not resolved through the model before removal.
      fSelectionModel.fSelectedElements.remove(inElement);
   }

   /**
    * The elements selected on the client. Selecting on the server shows on the client.
    */
   public class GraphSelectionModel implements Serializable {
      private static final long serialVersionUID = 1L;

      private final List<GraphElement> fSelectedElements = new ArrayList<>();

      public List<GraphElement> getSelectedElements() {
         // A copy; changing it does not change the selection.
         return new ArrayList<>(fSelectedElements);
      }

      /**
       * Adds the elements to the selection, as the model's own elements where it holds them.
       */
      public void selectElements(List<GraphElement> inElements) {
         for (GraphElement element : inElements) {
            GraphElement known = getElement(element);
            GraphElement selected = known != null ? known : element;
            if (!fSelectedElements.contains(selected)) {
               fSelectedElements.add(selected);
            }
         }
         // The client gets the elements as given, not the model's instances stored above.
         invokeUI("selectCells", new Object[] { inElements });
      }

      public void clearSelection() {
         fSelectedElements.clear();
         invokeUI("clearSelection");
      }
   }
}
