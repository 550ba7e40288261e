/*
 * Unit tests for GraphModel that build a fresh model with two top-level vertices, "source" and
 * "target", before each test and check id handling, edge checks, lookup of nested elements and
 * Vertex cloning. The port helper attaches a port to a vertex, and refusal tries an edge under the
 * fixed id "edge", expects InvalidEdgeException and returns its message so a test can match the
 * words naming the failed rule. Because a refused edge must leave nothing stored, later attempts
 * in the same test can reuse the id "edge".
 */
package com.solvozo.ext.graph.model;

import com.solvozo.ext.graph.event.DuplicateIdException;
import com.solvozo.ext.graph.event.InvalidEdgeException;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.ShapeTemplate;
import com.solvozo.ext.graph.shared.StyleType;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GraphModelTest {
   private GraphModel fModel;
   private Vertex fSource;
   private Vertex fTarget;

   @Before
   public void setUp() throws Exception {
      fModel = new GraphModel();
      fSource = new Vertex("source");
      fTarget = new Vertex("target");
      fModel.addVertex(fSource);
      fModel.addVertex(fTarget);
   }

   /**
    * IN ports get LEFT alignment and every other type RIGHT. The id is passed again as the fifth
    * constructor argument, and each connectable class adds one PortConstraint with bounds 0 and 1,
    * so with no classes the port has no constraints.
    */
   private Port port(Vertex inVertex, String inId, PortType inType, String inPortClass, String... inConnectableClasses) {
      Port port = new Port(inId, inType, inType == PortType.IN ? PortAlignment.LEFT : PortAlignment.RIGHT, inPortClass, inId);
      for (String connectableClass : inConnectableClasses) {
         port.addConstraint(new PortConstraint(connectableClass, 0, 1));
      }
      inVertex.addPort(port);
      return port;
   }

   private String refusal(Port inSource, Port inTarget) throws DuplicateIdException {
      try {
         fModel.addEdge(new Edge("edge", inSource, inTarget));
         // fail throws AssertionError, which the catch below does not take; the return is only
         // there so every path returns a value.
         fail("edge accepted");
         return null;
      } catch (InvalidEdgeException e) {
         // A refused edge must not be stored under its id.
         assertNull(fModel.getEdge("edge"));
         return e.getMessage();
      }
   }

   @Test
   public void refusesADuplicateVertexIdAndTakesItAgainOnceTheVertexIsRemoved() throws Exception {
      // A second vertex with an id already in the model must throw and leave the count at two.
      try {
         fModel.addVertex(new Vertex("source"));
         fail("duplicate id accepted");
      } catch (DuplicateIdException expected) {
         assertEquals(2, fModel.getAllVertices().size());
      }
      // Removing the vertex frees its id, so a new vertex "source" is taken and the count is back
      // at two.
      fModel.removeVertex(fSource);
      assertNull(fModel.getVertex("source"));
      assertFalse(fModel.getAllVertices().contains(fSource));
      fModel.addVertex(new Vertex("source"));
      assertEquals(2, fModel.getAllVertices().size());
   }

   @Test
   public void checksAnEdgeByPortTypesAndConstraints() throws Exception {
      // out is an OUT port of class data that may connect only to data.
      Port out = port(fSource, "out", PortType.OUT, "data", "data");
      Port otherOut = port(fTarget, "other-out", PortType.OUT, "data");
      // Two OUT ports are refused on type alone, whatever their classes.
      assertTrue(refusal(out, otherOut).contains("same type"));

      // out accepts class data, but wrong-in connects only to text, so the expected message names
      // the target port.
      Port wrongIn = port(fTarget, "wrong-in", PortType.IN, "data", "text");
      assertTrue(refusal(out, wrongIn).contains("Target port"));

      // text-in has no constraints and is not refused on the target side, while out does not
      // accept class text, so only the source port is named.
      Port textIn = port(fTarget, "text-in", PortType.IN, "text");
      assertTrue(refusal(out, textIn).contains("Source port"));

      // Here both sides fail: out does not accept text, and text-only-in does not accept data.
      Port textOnlyIn = port(fTarget, "text-only-in", PortType.IN, "text", "text");
      assertTrue(refusal(out, textOnlyIn).contains("both ports"));

      // Class and constraint match both ways, so this edge is accepted under the id freed by the
      // refusals above.
      Port in = port(fTarget, "in", PortType.IN, "data", "data");
      fModel.addEdge(new Edge("edge", out, in));
      assertEquals("in", fModel.getEdge("edge").getTargetId());
      assertSame(in, fModel.getPort("in"));
   }

   @Test
   public void findsNestedVerticesAndEdgesById() throws Exception {
      Vertex inner = new Vertex("inner");
      Vertex innermost = new Vertex("innermost");
      // An edge made without ports, given its id afterwards.
      Edge innerEdge = new Edge();
      innerEdge.setId("inner-edge");
      inner.addInnerElement(innermost);
      inner.addInnerElement(innerEdge);
      // innermost sits two levels below a top-level vertex, so the lookups below must descend
      // through inner elements.
      fTarget.addInnerElement(inner);

      assertSame(inner, fModel.getVertex("inner"));
      assertSame(innermost, fModel.getVertex("innermost"));
      assertSame(innerEdge, fModel.getEdge("inner-edge"));
      assertNull(fModel.getVertex("missing"));
      assertNull(fModel.getEdge("missing"));

      // A port on a vertex nested two levels down is found by id too and can be an edge endpoint.
      Port innermostIn = port(innermost, "innermost-in", PortType.IN, "data");
      assertSame(innermostIn, fModel.getPort("innermost-in"));
      // Neither port has constraints, and the edge is expected to be accepted.
      fModel.addEdge(new Edge("edge", port(fSource, "out", PortType.OUT, "data"), innermostIn));
      assertEquals("innermost-in", fModel.getEdge("edge").getTargetId());
   }

   @Test
   public void aCloneSharesNoStylesPortsOrInnerElementsWithTheOriginal() throws Exception {
      Port out = port(fSource, "out", PortType.OUT, "data");
      out.setShapeType(ShapeTemplate.ShapeType.Container);
      fSource.addInnerElement(new Vertex("inner"));
      fSource.setStyle(StyleType.fillColor, "red");

      // Changes made to the clone must not reach the original, so the original keeps "red" and its
      // single inner element.
      Vertex clone = fSource.clone();
      clone.setStyle(StyleType.fillColor, "blue");
      clone.addInnerElement(new Vertex("clone-inner"));
      assertEquals("red", fSource.getStyles().get(StyleType.fillColor));
      assertEquals(1, fSource.getInnerElements().size());
      // The port is copied, parented to the clone, and keeps its shape type.
      Port clonedOut = clone.getPorts().iterator().next();
      assertNotSame(out, clonedOut);
      assertSame(clone, clonedOut.getParent());
      assertEquals(ShapeTemplate.ShapeType.Container, clonedOut.getShapeType());
   }
}
