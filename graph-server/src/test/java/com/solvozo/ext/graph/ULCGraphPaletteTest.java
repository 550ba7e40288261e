/*
 * Tests the palette, the outline and drag and drop into the graph component, with those components
 * shown next to the graph from the base class. A palette template dropped on the client graph
 * becomes a server vertex with ports built from the template. Text dropped from a label reaches
 * the graph's transfer handler together with the mouse location, and the label's handler is told
 * that the export is done. Text from outside the application reaches only the target.
 */
package com.solvozo.ext.graph;

import com.mxgraph.swing.mxGraphOutline;
import com.mxgraph.swing.handler.mxGraphTransferHandler;
import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.dnd.DataFlavor;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.client.UILabel;
import com.solvozo.ext.graph.client.UIGraphPalette;
import com.solvozo.ext.graph.dnd.GraphTransferData;
import com.solvozo.ext.graph.dnd.GraphTransferHandler;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortTemplate;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.ShapeTemplate;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ULCGraphPaletteTest extends GraphTestSupport {
   private ULCGraphPalette fPalette;
   private ULCGraphOutline fOutline;
   private ULCLabel fText;

   @Override
   protected ULCComponent[] components() {
      // Called from start after the graph component exists, so the outline can be built on it; all
      // four components go into the same frame.
      fPalette = new ULCGraphPalette();
      fOutline = new ULCGraphOutline(fComponent);
      fText = new ULCLabel("dragged text");
      return new ULCComponent[] { fComponent, fPalette, fOutline, fText };
   }

   private ShapeTemplate template() {
      // A container template with id "process", title "Process", style "swimlane", size 160 by 90,
      // one IN "data" port with one constraint, and tooltip "A process"; each call builds a new
      // but equal template.
      return new ShapeTemplate(ShapeTemplate.ShapeType.Container, "process", "Process", "swimlane", null, 160, 90,
            new HashSet<>(Arrays.asList(new PortTemplate(PortType.IN, PortAlignment.LEFT, "data", "in",
                  Arrays.asList(new PortConstraint("data", 1, 1))))), "A process");
   }

   @Test
   public void templatesShowAndAClickSelectsOne() {
      run(() -> fPalette.addShapeTemplate(template()));
      // The palette shows each template as a label in a panel; the first child is the entry for
      // the only template added.
      JLabel entry = run(() -> (JLabel) ((JPanel) fSession.getClientProxy(fPalette).getBasicObject()).getComponent(0));
      assertEquals("Process", entry.getText());
      assertEquals("A process", entry.getToolTipText());

      ShapeTemplate[] told = new ShapeTemplate[1];
      fPalette.addPaletteSelectionListener(inEvent -> told[0] = inEvent.getSelectedShapeTemplate());
      run(() -> entry.dispatchEvent(new MouseEvent(entry, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false,
            MouseEvent.BUTTON1)));
      // After the click the server selects the very object held in its template list, while the
      // listener gets a template equal to a freshly built one.
      assertSame(fPalette.getShapeTemplates().get(0), fPalette.getSelectedShapeTemplate());
      assertEquals(template(), told[0]);
   }

   @Test
   public void aTemplateDroppedOnTheGraphBecomesAVertex() {
      Vertex[] told = new Vertex[1];
      fComponent.addPaletteListener(inEvent -> told[0] = inEvent.getVertex());
      run(() -> {
         mxGraphTransferHandler handler = (mxGraphTransferHandler) clientComponent().getTransferHandler();
         // The drop point is set before importing, because the handler places the new vertex from
         // it: x 300 minus half the 160 width gives the 220 checked below.
         handler.setLocation(new Point(300, 400));
         handler.importData(clientComponent(),
               ((UIGraphPalette) fSession.getClientProxy(fPalette)).createTransferable(template()));
      });
      assertNotNull(told[0]);
      assertSame(told[0], fGraph.getVertex(told[0].getId()));
      assertEquals("Process", told[0].getTitle());
      assertEquals("process", told[0].getTemplateId());
      assertEquals(220, told[0].getRectangle().getX());
      // The template's IN port becomes a real port with the same constraint. It is registered in
      // the server graph and has a cell on the client.
      Port port = told[0].getPorts().iterator().next();
      assertEquals(PortType.IN, port.getType());
      assertEquals(new PortConstraint("data", 1, 1), port.getConstraint(0));
      assertSame(port, fGraph.getPort(port.getId()));
      assertNotNull(clientGraph().getCell(port.getId()));
   }

   @Test
   public void droppedTextReachesTheTargetAndTheSource() {
      GraphTransferData[] dropped = new GraphTransferData[1];
      // The replacement handler only captures the drop data and reports success, so the test can
      // inspect what the graph side received.
      run(() -> fComponent.setTransferHandler(new GraphTransferHandler(fComponent) {
         private static final long serialVersionUID = 1L;

         @Override
         public boolean importData(ULCComponent inTargetComponent, Transferable inTransferable) {
            dropped[0] = (GraphTransferData) inTransferable.getTransferData(DataFlavor.DROP_FLAVOR);
            return true;
         }
      }));
      int[] action = { -1 };
      // The label's handler records the action passed to exportDone and checks that it gets its
      // own label and drag data.
      fText.setTransferHandler(new TransferHandler() {
         private static final long serialVersionUID = 1L;

         @Override
         public void exportDone(ULCComponent inSourceComponent, Transferable inTransferable, int inDropAction) {
            action[0] = inDropAction;
            assertSame(fText, inSourceComponent);
            assertNotNull(inTransferable.getTransferData(DataFlavor.DRAG_FLAVOR));
         }
      });
      run(() -> {
         mxGraphTransferHandler handler = (mxGraphTransferHandler) clientComponent().getTransferHandler();
         // The mouse location carried in the drop data is this handler location, so its x is 50.
         handler.setLocation(new Point(50, 60));
         handler.importData(clientComponent(), ((UILabel) fSession.getClientProxy(fText)).createTransferable());
      });
      assertEquals("dragged text", dropped[0].getTransferString());
      assertEquals(50, dropped[0].getMouseLocation().getX());
      assertEquals(3, action[0]);

      // Text from outside the application carries no drag data; only the target is told.
      run(() -> clientComponent().getTransferHandler().importData(clientComponent(), new StringSelection("outside text")));
      // The outside text arrives in the same drop data type, reusing the capture set up above.
      assertEquals("outside text", dropped[0].getTransferString());
   }

   @Test
   public void theOutlineShowsItsComponentsGraph() {
      mxGraphOutline outline = (mxGraphOutline) fSession.getClientProxy(fOutline).getBasicObject();
      // The client outline is bound to the client object of the graph component passed to it on
      // the server, and it is showing in the frame.
      assertSame(clientComponent(), outline.getGraphComponent());
      assertTrue(run(outline::isShowing));
   }
}
