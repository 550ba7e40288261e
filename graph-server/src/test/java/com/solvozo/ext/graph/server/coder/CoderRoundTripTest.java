/*
 * A Session built from both application listeners stands between the two sides: cross with true
 * turns a server object into its client form, and cross with false turns a client object back.
 * Each test fills an object with set values, crosses it to the client and checks the client
 * fields, then crosses that client object back and checks the server fields. A coder that drops or
 * swaps a field fails on one side or the other.
 */
package com.solvozo.ext.graph.server.coder;

import com.mxgraph.util.mxPoint;
import com.solvozo.base.application.util.Rectangle;
import com.solvozo.base.runner.Session;
import com.solvozo.ext.graph.client.coder.ClientApplicationListener;
import com.solvozo.ext.graph.model.Edge;
import com.solvozo.ext.graph.model.Point;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;
import com.solvozo.ext.graph.shared.CollapseState;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortColor;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortTemplate;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.ShapeTemplate;
import com.solvozo.ext.graph.shared.StyleType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each model and shared type crosses to the client and back with the coders that the application
 * listeners register.
 */
public class CoderRoundTripTest {
   private Session fSession;

   @Before
   public void setUp() {
      // A new session per test, so no registered object carries over between tests.
      fSession = new Session(new ServerApplicationListener(), new ClientApplicationListener());
   }

   @Test
   public void vertexWithPortsAndConstraints() {
      Vertex vertex = new Vertex("v");
      vertex.setTitle("Vertex");
      // Arguments are x, y, width and height; the width 150 is checked on the client geometry
      // below.
      vertex.setRectangle(new Rectangle(10, 20, 150, 80));
      vertex.setTemplateId("template");
      vertex.setShowExpandIcon(true);
      vertex.setCollapseState(CollapseState.EXPANDED);
      vertex.setStyle(StyleType.fillColor, "red");
      Port port = new Port("p", PortType.IN, PortAlignment.LEFT, "data", "in");
      port.addConstraint(new PortConstraint("data", 1, 2));
      port.setStyle(PortColor.fullFill, "blue");
      vertex.addPort(port);

      com.solvozo.ext.graph.client.model.cell.Vertex client = (com.solvozo.ext.graph.client.model.cell.Vertex) fSession.cross(vertex, true);
      assertEquals("v", client.getId());
      assertEquals("Vertex", client.getTitle());
      // A delta of 0 means the width must arrive as exactly 150.
      assertEquals(150, client.getGeometry().getWidth(), 0);
      assertEquals("template", client.getTemplateId());
      assertTrue(client.isShowExpandIcon());
      assertEquals(CollapseState.EXPANDED, client.getCollapseState());
      // On the client the styles become one string, which must hold the pair fillColor=red.
      assertTrue(client.getStyle().contains("fillColor=red"));
      com.solvozo.ext.graph.client.model.cell.Port clientPort = client.getPorts().iterator().next();
      assertEquals(PortType.IN, clientPort.getType());
      // The constraint list must hold exactly one constraint equal to the one added, bounds 1 and
      // 2 included.
      assertEquals(Collections.singletonList(new PortConstraint("data", 1, 2)), clientPort.getMetaData().getConstraints());
      assertEquals("blue", clientPort.getColorMap().get(PortColor.fullFill));

      Vertex back = (Vertex) fSession.cross(client, false);
      assertEquals("v", back.getId());
      // The stub Rectangle compares all four fields, so position and size must both come back
      // unchanged.
      assertEquals(new Rectangle(10, 20, 150, 80), back.getRectangle());
      assertEquals(CollapseState.EXPANDED, back.getCollapseState());
      Port backPort = back.getPorts().iterator().next();
      assertEquals("p", backPort.getId());
      assertEquals(PortAlignment.LEFT, backPort.getAlignment());
      assertEquals("data", backPort.getPortClass());
      assertEquals(new PortConstraint("data", 1, 2), backPort.getConstraint(0));
      // The port crossed back must be parented to the vertex crossed back.
      assertEquals(back, backPort.getParent());

      // A client cell id that differs from the id the server gave is taken, as for vertices.
      clientPort.setId("p-client");
      assertEquals("p-client", ((Port) fSession.cross(clientPort, false)).getId());
   }

   @Test
   public void edgeWithControlPoints() {
      Edge edge = new Edge();
      edge.setId("e");
      edge.setSourceId("out");
      edge.setTargetId("in");
      edge.setDeletable(false);
      // Fractional coordinates show that points cross as doubles and are not rounded.
      edge.setControlPoints(Arrays.asList(new Point(1.5, 2.5), new Point(30, 40)));

      com.solvozo.ext.graph.client.model.cell.Edge client = (com.solvozo.ext.graph.client.model.cell.Edge) fSession.cross(edge, true);
      assertEquals("e", client.getId());
      assertEquals("out", client.getSourceId());
      assertEquals("in", client.getTargetId());
      // On the client, control points become JGraphX mxPoint values in the edge geometry, in the
      // same order.
      assertEquals(Arrays.asList(new mxPoint(1.5, 2.5), new mxPoint(30, 40)), client.getGeometry().getPoints());
      // The deletable flag is checked on both sides of the trip.
      assertFalse(client.isDeletable());

      Edge back = (Edge) fSession.cross(client, false);
      assertEquals("e", back.getId());
      assertEquals("in", back.getTargetId());
      assertEquals(Arrays.asList(new Point(1.5, 2.5), new Point(30, 40)), back.getControlPoints());
      assertFalse(back.isDeletable());
   }

   @Test
   public void shapeTemplateWithPortTemplates() {
      PortTemplate portTemplate = new PortTemplate(PortType.OUT, PortAlignment.RIGHT, "data", "out",
            Arrays.asList(new PortConstraint("data", 0, 3)));
      ShapeTemplate template = new ShapeTemplate(ShapeTemplate.ShapeType.Container, "name", "Display", "swimlane", "/icon.gif",
            120, 60, new HashSet<>(Arrays.asList(portTemplate)), "tip");

      // The client form of a shape template is a ShapeTemplate as well.
      ShapeTemplate client = (ShapeTemplate) fSession.cross(template, true);
      ShapeTemplate back = (ShapeTemplate) fSession.cross(client, false);
      // Besides whole-object equality, each field below is checked by its getter.
      assertEquals(template, back);
      assertEquals("Display", back.getDisplayName());
      assertEquals("swimlane", back.getStyle());
      assertEquals("/icon.gif", back.getIcon());
      assertEquals(60, back.getHeight());
      assertEquals("tip", back.getToolTip());
      // The set holds one port template, so the iterator's first element is that template.
      PortTemplate backPort = back.getPortTemplates().iterator().next();
      assertEquals(PortType.OUT, backPort.getType());
      assertEquals("out", backPort.getTitle());
      assertEquals(new PortConstraint("data", 0, 3), backPort.getConstraint(0));
   }
}
