/*
 * Checks that the server graph and the client graph stay in step both ways: server additions,
 * updates and removals appear as client cells, and user edits made on the client update the server
 * model and its listeners. Changes that began on the server and come back from the client cause no
 * further events. An edge the model refuses is removed from the client. Selection is kept in step
 * in both directions, and on upload a root vertex given to the graph becomes the client's default
 * parent. Listener calls are recorded as strings in fEvents.
 */
package com.solvozo.ext.graph;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxRectangle;
import com.solvozo.base.application.util.Rectangle;
import com.solvozo.ext.graph.client.model.cell.CellMetaData;
import com.solvozo.ext.graph.event.IGraphElementListener;
import com.solvozo.ext.graph.event.IGraphListener;
import com.solvozo.ext.graph.model.Edge;
import com.solvozo.ext.graph.model.GraphElement;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;
import com.solvozo.ext.graph.shared.EdgeStyle;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.StyleType;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ULCGraphTest extends GraphTestSupport {

   /**
    * Registers listeners that record each structural change and each geometry change; a vertex
    * geometry entry holds the rectangle's text, and an edge entry holds its number of control
    * points.
    */
   private void listen() {
      fGraph.addGraphListener(new IGraphListener() {
         private static final long serialVersionUID = 1L;

         @Override
         public void vertexAdded(Vertex inCell) {
            fEvents.add("vertexAdded " + inCell.getId());
         }

         @Override
         public void vertexRemoved(Vertex inCell) {
            fEvents.add("vertexRemoved " + inCell.getId());
         }

         @Override
         public void edgeAdded(Edge inCell) {
            fEvents.add("edgeAdded " + inCell.getSourceId() + "->" + inCell.getTargetId());
         }

         @Override
         public void edgeRemoved(Edge inCell) {
            fEvents.add("edgeRemoved " + inCell.getId());
         }

         @Override
         public void cellConnected(Edge inCell, Port inSourcePort, Port inTargetPort, boolean inIsSource) {
            fEvents.add("connected " + inSourcePort.getId() + "->" + inTargetPort.getId() + " " + inIsSource);
         }
      });
      fGraph.addGraphElementListener(new IGraphElementListener() {
         @Override
         public void vertexGeometryChanged(Vertex inVertex) {
            fEvents.add("vertexGeometry " + inVertex.getId() + " " + inVertex.getRectangle());
         }

         @Override
         public void edgeGeometryChanged(Edge inEdge) {
            fEvents.add("edgeGeometry " + inEdge.getId() + " " + inEdge.getControlPoints().size());
         }
      });
   }

   @Test
   public void serverChangesShowOnTheClient() {
      assertNotNull(clientGraph().getCell("edge"));
      Vertex third = vertex("third", 600);
      Port thirdIn = port(third, "third-in", PortType.IN);
      run(() -> {
         fGraph.addVertex(third);
         fGraph.addEdge(new Edge("second-edge", fSourceOut, thirdIn));
      });
      // The new edge reaches the client already joined to the third vertex's port cell.
      assertEquals("third-in", ((mxCell) clientGraph().getCell("second-edge")).getTarget().getId());

      Vertex changed = vertex("third", 600);
      changed.setTitle("Changed");
      port(changed, "third-in", PortType.IN);
      port(changed, "third-extra", PortType.IN);
      // A new Vertex object with the same id replaces the stored one: the client title changes,
      // the extra port gains a cell and the server now holds this object.
      run(() -> fGraph.updateElement(changed));
      assertEquals("Changed", ((com.solvozo.ext.graph.client.model.cell.Vertex) clientGraph().getCell("third")).getTitle());
      assertNotNull(clientGraph().getCell("third-extra"));
      assertSame(changed, fGraph.getVertex("third"));
      run(() -> fComponent.validate());
      // The extra port has no edge, so validation lists it.
      assertTrue(fGraph.getValidationState().containsKey(fGraph.getPort("third-extra")));

      // Removing a port also removes the edge attached to it, both on the client and in the server
      // model.
      run(() -> fGraph.removePort(fGraph.getPort("third-in")));
      assertNull(clientGraph().getCell("third-in"));
      assertNull(clientGraph().getCell("second-edge"));
      assertNull(fGraph.getModel().getEdge("second-edge"));
      // Updating with a vertex that has no ports drops the extra port's cell, and no null entry is
      // left in the client multiplicities.
      run(() -> fGraph.updateElement(vertex("third", 600)));
      assertNull(clientGraph().getCell("third-extra"));
      assertFalse(Arrays.asList(clientGraph().getMultiplicities()).contains(null));

      run(() -> {
         fGraph.removeEdge(fGraph.getModel().getEdge("edge"));
         fGraph.removeVertex(third);
      });
      assertNull(clientGraph().getCell("edge"));
      assertNull(clientGraph().getCell("third"));
      assertNull(fGraph.getVertex("third"));

      run(() -> {
         // A new port diameter reaches the graph, each existing port cell and its geometry width,
         // while the default styles reach the client stylesheet.
         fGraph.setPortDiameter(16);
         fGraph.setDefaultVertexStyle(Collections.<StyleType, Object>singletonMap(StyleType.fillColor, "#ff0000"));
         fGraph.setDefaultEdgeStyle(Collections.<StyleType, Object>singletonMap(StyleType.edgeStyle, EdgeStyle.orthConnector));
      });
      assertEquals(16, clientGraph().getPortDiameter(), 0);
      assertEquals(16, ((com.solvozo.ext.graph.client.model.cell.Port) clientGraph().getCell("source-out")).getDiameter(), 0);
      assertEquals(16, clientGraph().getCell("source-out").getGeometry().getWidth(), 0);
      assertEquals("#ff0000", clientGraph().getStylesheet().getDefaultVertexStyle().get(mxConstants.STYLE_FILLCOLOR));
      assertNotNull(clientGraph().getStylesheet().getDefaultEdgeStyle().get(mxConstants.STYLE_EDGE));
   }

   @Test
   public void userEditsReachTheModelAndItsListeners() {
      listen();
      run(() -> clientGraph().moveCells(new Object[] { clientGraph().getCell("target") }, 40, 10));
      // Moving the target by 40 and 10 turns x 320 into 360 and y 40 into 50, keeping the 160 by
      // 90 size, and the geometry listener sees the same rectangle.
      assertEquals(new Rectangle(360, 50, 160, 90), fTarget.getRectangle());
      assertTrue(fEvents.contains("vertexGeometry target [360, 50, 160 x 90]"));
      // A port moved along with its vertex keeps its place on the vertex.
      run(() -> clientGraph().moveCells(new Object[] { clientGraph().getCell("source"), clientGraph().getCell("source-out") }, 10, 0));
      // The source moves from x 20 to 30 even though its port was moved in the same call.
      assertEquals(30, fSource.getRectangle().getX());

      run(() -> clientGraph().resizeCell(clientGraph().getCell("source"), new mxRectangle(20, 40, 200, 120)));
      assertEquals(new Rectangle(20, 40, 200, 120), fSource.getRectangle());

      // A clone is changed and set through the model, so the new control point arrives as a model
      // edit rather than a change made in place on the cell's geometry.
      mxGeometry geometry = run(() -> (mxGeometry) clientGraph().getModel().getGeometry(clientGraph().getCell("edge")).clone());
      geometry.setPoints(Arrays.asList(new com.mxgraph.util.mxPoint(250, 10)));
      run(() -> clientGraph().getModel().setGeometry(clientGraph().getCell("edge"), geometry));
      assertEquals(1, fGraph.getModel().getEdge("edge").getControlPoints().size());
      assertTrue(fEvents.contains("edgeGeometry edge 1"));

      // A second input on the target, drawn to by the user.
      Port otherIn = new Port("target-in-2", PortType.IN, PortAlignment.LEFT, "data", "in 2");
      otherIn.addConstraint(new PortConstraint("data", 1, 1));
      // The rebuilt target keeps the existing input port and the moved rectangle, so the update
      // only adds the second port.
      Vertex target = vertex("target", 360);
      target.setRectangle(fTarget.getRectangle());
      target.addPort(fTargetIn);
      target.addPort(otherIn);
      run(() -> fGraph.updateElement(target));
      fEvents.clear();
      // An edge drawn on the client gets a client id; the server adds an edge under that id to the
      // right port and reports it as connected at the target end, with inIsSource false.
      Object drawn = run(() -> clientGraph().insertEdge(clientGraph().getDefaultParent(), null, "",
            clientGraph().getCell("source-out"), clientGraph().getCell("target-in-2")));
      String drawnId = ((mxCell) drawn).getId();
      assertEquals("target-in-2", fGraph.getModel().getEdge(drawnId).getTargetId());
      assertTrue(fEvents.contains("edgeAdded source-out->target-in-2"));
      assertTrue(fEvents.contains("connected source-out->target-in-2 false"));

      run(() -> clientGraph().setSelectionCell(clientGraph().getCell("source")));
      // Deleting the source on the client also removes both edges attached to it. The server
      // raises a removal event for each and clears its selection.
      pressKey(KeyEvent.VK_DELETE, 0);
      assertNull(fGraph.getVertex("source"));
      assertFalse(fGraph.getModel().getAllVertices().contains(fSource));
      assertNull(fGraph.getModel().getEdge("edge"));
      assertNull(fGraph.getModel().getEdge(drawnId));
      assertTrue(fEvents.containsAll(Arrays.asList("vertexRemoved source", "edgeRemoved edge", "edgeRemoved " + drawnId)));
      assertTrue(fGraph.getSelectionModel().getSelectedElements().isEmpty());
   }

   @Test
   public void echoesOfServerChangesChangeNothing() {
      listen();
      Vertex third = vertex("third", 600);
      Port thirdIn = port(third, "third-in", PortType.IN);
      run(() -> {
         fGraph.addVertex(third);
         fGraph.addEdge(new Edge("second-edge", fSourceOut, thirdIn));
         fGraph.removeVertex(third);
      });
      // Only the edge that went with the removed vertex is news to the model.
      assertEquals(Arrays.asList("edgeRemoved second-edge"), fEvents);
      // Both original vertices remain; the third came and went within one round.
      assertEquals(2, fGraph.getModel().getAllVertices().size());
   }

   @Test
   public void anEdgeThatTheModelRefusesIsRemovedOnTheClient() {
      listen();
      Vertex third = vertex("third", 600);
      // The port type "text" differs from the source's "data" port, so the model refuses the edge
      // drawn between them.
      Port textIn = new Port("text-in", PortType.IN, PortAlignment.LEFT, "text", "text");
      textIn.addConstraint(new PortConstraint("text", 1, 1));
      third.addPort(textIn);
      run(() -> fGraph.addVertex(third));
      Object drawn = run(() -> clientGraph().insertEdge(clientGraph().getDefaultParent(), null, "",
            clientGraph().getCell("source-out"), clientGraph().getCell("text-in")));
      // The refused edge is removed from the client again and never enters the server model or
      // raises edgeAdded.
      assertNull(clientGraph().getCell(((mxCell) drawn).getId()));
      assertNull(fGraph.getModel().getEdge(((mxCell) drawn).getId()));
      assertFalse(fEvents.toString(), fEvents.toString().contains("edgeAdded"));
   }

   @Test
   public void selectionGoesBothWays() {
      run(() -> clientGraph().setSelectionCells(new Object[] { clientGraph().getCell("source"), clientGraph().getCell("edge") }));
      // Client selection reaches the server in the order the cells were selected.
      assertEquals(Arrays.<GraphElement>asList(fSource, fGraph.getModel().getEdge("edge")), fGraph.getSelectionModel().getSelectedElements());

      run(() -> clientGraph().removeSelectionCell(clientGraph().getCell("edge")));
      assertEquals(Arrays.<GraphElement>asList(fSource), fGraph.getSelectionModel().getSelectedElements());

      run(() -> fGraph.getSelectionModel().selectElements(Arrays.<GraphElement>asList(fTarget)));
      // Selecting the target on the server adds it to the client selection, so the source is still
      // selected and the count is 2.
      assertEquals(2, clientGraph().getSelectionCount());
      assertTrue(clientGraph().isCellSelected(clientGraph().getCell("target")));

      run(() -> fGraph.getSelectionModel().clearSelection());
      assertEquals(0, clientGraph().getSelectionCount());
      assertTrue(fGraph.getSelectionModel().getSelectedElements().isEmpty());
   }

   @Test
   public void theUploadSendsTheRootVertex() {
      Vertex root = vertex("root", 0);
      // This graph is built with a root vertex, and a new component uploads it within the same
      // round.
      ULCGraph graph = new ULCGraph(root);
      Vertex inside = vertex("inside", 10);
      run(() -> {
         graph.addVertex(inside);
         new ULCGraphComponent(graph).upload();
      });
      com.solvozo.ext.graph.client.UIGraph.BasicGraph client = ((com.solvozo.ext.graph.client.UIGraph) fSession.getClientProxy(graph)).getBasicObject();
      // On the client the root vertex is the default parent, contains the vertex added later, and
      // that vertex's value holds vertex meta data.
      assertSame(client.getCell("root"), client.getDefaultParent());
      assertSame(client.getCell("root"), ((mxCell) client.getCell("inside")).getParent());
      assertEquals(CellMetaData.VertexMetaData.class, ((mxCell) client.getCell("inside")).getValue().getClass());
   }
}
