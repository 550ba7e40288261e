/*
 * Drives the server graph component and checks the effect on the client: layout, zoom, sizing,
 * port colours, the editing switches and their key adapters, validation, image export, mouse and
 * keyboard actions, and the popup menu. Each check reads the client objects, or the server model
 * they were synced back into, after run has delivered all messages in both directions. Copy and
 * paste events are written to the shared fEvents list and compared in order.
 */
package com.solvozo.ext.graph;

import com.mxgraph.layout.mxIGraphLayout;
import com.mxgraph.model.mxGeometry;
import com.solvozo.base.application.ULCPopupMenu;
import com.solvozo.base.application.util.Rectangle;
import com.solvozo.ext.graph.client.UIGraphComponent;
import com.solvozo.ext.graph.client.layout.LayoutFactory;
import com.solvozo.ext.graph.client.layout.NullLayout;
import com.solvozo.ext.graph.event.GraphCopyPasteEvent;
import com.solvozo.ext.graph.event.IGraphComponentListener;
import com.solvozo.ext.graph.event.IGraphCopyPasteListener;
import com.solvozo.ext.graph.export.ExportFileType;
import com.solvozo.ext.graph.model.GraphElement;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;
import com.solvozo.ext.graph.shared.CollapseState;
import com.solvozo.ext.graph.shared.PortColor;
import com.solvozo.ext.graph.shared.PortType;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPopupMenu;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ULCGraphComponentTest extends GraphTestSupport {

   private mxGeometry clientGeometry(String inId) {
      // Read inside run because the geometry belongs to the client model, which changes on the
      // event thread.
      return run(() -> clientGraph().getModel().getGeometry(clientGraph().getCell(inId)));
   }

   /**
    * The component's own key adapters that are installed.
    */
   private List<String> keyAdapters() {
      List<String> names = new ArrayList<>();
      for (java.awt.event.KeyListener listener : clientComponent().getKeyListeners()) {
         // Keeping only listeners whose enclosing class is the client graph component skips the
         // key listeners installed by Swing or the graph library, so the list holds the
         // component's own adapters only.
         if (listener.getClass().getEnclosingClass() == UIGraphComponent.BasicGraphComponent.class) {
            names.add(listener.getClass().getSimpleName());
         }
      }
      return names;
   }

   @Test
   public void commandsChangeWhatTheClientShows() {
      run(() -> fComponent.layout());
      // After layout the target no longer sits at its starting x of 320, and the server rectangle
      // holds the client x cut to an int, which shows the new position was sent back.
      assertNotEquals(320.0, clientGeometry("target").getX(), 0);
      assertEquals((int) clientGeometry("target").getX(), fTarget.getRectangle().getX());
      // Ranked along the edge: the target follows its source on one row.
      assertTrue(fSource.getRectangle().getX() + 160 < fTarget.getRectangle().getX());
      assertEquals(fSource.getRectangle().getY(), fTarget.getRectangle().getY());

      run(() -> {
         fComponent.zoom(2.0);
         fComponent.scrollTo(fTarget, true);
         fComponent.refresh();
      });
      // zoom(2.0) sets the client view scale exactly, whatever scrolling and refresh did
      // afterwards.
      assertEquals(2.0, clientGraph().getView().getScale(), 0);

      int width = fSource.getRectangle().getWidth();
      // The width is read before the call, so any change afterwards must come from the client
      // resizing the vertex and sending the size back.
      run(() -> fComponent.autoAdjustVertexSize(fSource));
      assertNotEquals(width, fSource.getRectangle().getWidth());
      // An expanded vertex with nothing inside is sized as a collapsed one.
      run(() -> {
         ((com.solvozo.ext.graph.client.model.cell.Vertex) clientGraph().getCell("target")).setCollapseState(CollapseState.EXPANDED);
         fComponent.autoAdjustVertexSize(fTarget);
      });
      assertNotEquals(width, fTarget.getRectangle().getWidth());

      run(() -> {
         // After validation, the port style on the client contains the colour given for
         // PortColor.fullFill.
         fComponent.setColorPair(PortColor.fullFill, "green");
         fComponent.validate();
      });
      assertTrue(clientGraph().getCell("source-out").getStyle().contains("fillColor=green"));

      run(() -> {
         fComponent.setStructureChangeable(false);
         fComponent.setCloneEnabled(false);
         fComponent.setDragEnabled(true);
         // Enabling and then disabling drag in one round checks that the last call wins once both
         // reach the client.
         fComponent.setDragEnabled(false);
         fComponent.setCopyEnabled(false);
         fComponent.setPasteEnabled(false);
      });
      // With the structure not changeable the client cannot connect edges and has no transfer
      // handler. Of the component's own key adapters only the delete one stays, since copy and
      // paste are also off.
      assertFalse(clientComponent().isConnectable());
      assertNull(clientComponent().getTransferHandler());
      assertFalse(clientComponent().getGraphHandler().isCloneEnabled());
      assertFalse(clientComponent().isDragEnabled());
      assertEquals(Arrays.asList("DeleteKeyAdapter"), keyAdapters());
      run(() -> clientGraph().setSelectionCell(clientGraph().getCell("source")));
      pressKey(KeyEvent.VK_DELETE, 0);
      // Delete with the source selected leaves the server vertex in place while the structure is
      // not changeable.
      assertNotNull(fGraph.getVertex("source"));

      run(() -> {
         fComponent.setStructureChangeable(true);
         fComponent.setDeleteEnabled(false);
         fComponent.setTransferHandler(new com.solvozo.ext.graph.dnd.GraphTransferHandler(fComponent));
      });
      // With the structure changeable again but delete, copy and paste all off, none of the
      // component's own key adapters remains.
      assertTrue(keyAdapters().isEmpty());
      UIGraphComponent client = (UIGraphComponent) fSession.getClientProxy(fComponent);
      // A transfer handler set on the server gives the client proxy an adapter, and both sides
      // share one id.
      assertNotNull(client.getTransferHandlerAdapter());
      assertEquals(fComponent.getId(), client.getId());

      // Settings made before the upload, and the defaults, reach the client with it.
      ULCGraphComponent other = new ULCGraphComponent(fGraph);
      other.setCloneEnabled(false);
      run(other::upload);
      UIGraphComponent.BasicGraphComponent otherClient = ((UIGraphComponent) fSession.getClientProxy(other)).getBasicComponent();
      // Clone was turned off before the upload and drag was never touched, so both reach the new
      // client as false.
      assertFalse(otherClient.getGraphHandler().isCloneEnabled());
      assertFalse(otherClient.isDragEnabled());
   }

   @Test
   public void clientLayoutHelpersLayOutTheGraph() {
      // An unknown layout name gives null rather than a default layout.
      assertNull(LayoutFactory.getLayout("unknown", clientComponent()));
      mxIGraphLayout layout = LayoutFactory.getLayout("circle", clientComponent());
      run(() -> layout.execute(clientGraph().getDefaultParent()));
      // The circle layout moves the source away from its start x of 20, so the layout acted on the
      // client cells.
      assertNotEquals(20.0, clientGeometry("source").getX(), 0);

      run(() -> new NullLayout(clientGraph()).execute(clientGraph().getDefaultParent()));
      // NullLayout moves the target to 0 on both axes and keeps its 160 by 90 size, and the server
      // rectangle follows.
      assertEquals(0, clientGeometry("target").getX(), 0);
      assertEquals(new Rectangle(0, 0, 160, 90), fTarget.getRectangle());
   }

   @Test
   public void validationColoursThePortsAndReachesTheServer() {
      // A third vertex with only an IN port and no edge gives the graph one unconnected port.
      Vertex third = vertex("third", 600);
      Port open = port(third, "third-in", PortType.IN);
      run(() -> {
         fGraph.addVertex(third);
         fComponent.validate();
      });
      // After validation the only port in the validation state is the unconnected one; the
      // connected ports on source and target are absent.
      assertEquals(Arrays.asList(open), new ArrayList<>(fGraph.getValidationState().keySet()));
      assertTrue(clientGraph().getCell("third-in").getStyle().contains("fillColor=red"));
      // The connected target port keeps the colour shown for a valid port, while the open one
      // turns red.
      assertTrue(clientGraph().getCell("target-in").getStyle().contains("fillColor=#adc5ff"));
   }

   @Test
   public void exportGivesTheImageBytes() {
      List<byte[]> images = new ArrayList<>();
      // Each export hands its image bytes to the listener, so three exports in one round give
      // three entries in call order.
      fComponent.addExportListener(images::add);
      run(() -> {
         fComponent.exportDiagram(ExportFileType.PNG);
         fComponent.exportDiagram(ExportFileType.GIF);
         fComponent.exportDiagram(ExportFileType.JPG);
      });
      assertEquals(3, images.size());
      // Each image is checked by its file signature: a PNG has "PNG" at bytes 1 to 3, a GIF begins
      // with "GIF", and a JPEG begins with 0xFF 0xD8.
      assertEquals("PNG", new String(images.get(0), 1, 3));
      assertEquals("GIF", new String(images.get(1), 0, 3));
      assertEquals((byte) 0xFF, images.get(2)[0]);
      assertEquals((byte) 0xD8, images.get(2)[1]);
   }

   @Test
   public void doubleClickAndExpandIconTellTheListener() {
      Vertex box = vertex("box", 40);
      // The box sits at y 250, below the row of source and target that ends at y 130, so mouse
      // events on it hit no other cell.
      box.setRectangle(new Rectangle(40, 250, 160, 90));
      box.setShowExpandIcon(true);
      run(() -> fGraph.addVertex(box));
      List<GraphElement> clicked = new ArrayList<>();
      fComponent.addListener(new IGraphComponentListener() {
         private static final long serialVersionUID = 1L;

         @Override
         public void doubleClickOnElement(GraphElement inGraphElement) {
            clicked.add(inGraphElement);
         }

         @Override
         public void fetchNestedElements(Vertex inParent) {
            Vertex inner = vertex("inner", 10);
            inner.setRectangle(new Rectangle(10, 30, 250, 60));
            // The listener answers the expand request by adding an inner vertex 250 wide and
            // sending the updated parent, which brings the inner cell to the client.
            inParent.addInnerElement(inner);
            fGraph.updateElement(inParent);
         }
      });

      // Press and release with a click count of 2 make one double click, and the listener gets the
      // server's own source object rather than a copy.
      mouse(MouseEvent.MOUSE_PRESSED, "source", 0, 2, false);
      mouse(MouseEvent.MOUSE_RELEASED, "source", 0, 2, false);
      assertEquals(1, clicked.size());
      assertSame(fSource, clicked.get(0));

      int width = box.getRectangle().getWidth();
      String icon = run(() -> ((com.solvozo.ext.graph.client.model.cell.Vertex) clientGraph().getCell("box")).getExpandIcon().getId());
      // Releasing a single click on the expand icon cell expands the box on the server and calls
      // fetchNestedElements. The inner vertex then becomes a visible child of the box, and the box
      // widens to hold it.
      mouse(MouseEvent.MOUSE_RELEASED, icon, 0, 1, false);
      assertEquals(CollapseState.EXPANDED, box.getCollapseState());
      assertSame(clientGraph().getCell("box"), clientGraph().getCell("inner").getParent());
      assertTrue(clientGraph().getCell("inner").isVisible());
      assertNotEquals(width, box.getRectangle().getWidth());
   }

   @Test
   public void copyPasteAndCloningTellTheListeners() {
      // Each callback records its kind and element count in fEvents, so the tests check both which
      // callbacks fire and in what order.
      IGraphCopyPasteListener listener = new IGraphCopyPasteListener() {
         private static final long serialVersionUID = 1L;

         @Override
         public void verticesCopied(GraphCopyPasteEvent inEvent) {
            fEvents.add("copied " + inEvent.getCopiedElements().size());
         }

         @Override
         public void verticesPasted(GraphCopyPasteEvent inEvent) {
            fEvents.add("vertices pasted " + inEvent.getPastedElements().size());
         }

         @Override
         public void edgesCopied(GraphCopyPasteEvent inEvent) {
            fEvents.add("edges copied");
         }

         @Override
         public void edgesPasted(GraphCopyPasteEvent inEvent) {
            fEvents.add("edges pasted " + inEvent.getPastedElements().size());
         }
      };
      fComponent.addGraphCopyPasteListener(listener);
      run(() -> clientGraph().setSelectionCells(new Object[] {
            clientGraph().getCell("source"), clientGraph().getCell("target"), clientGraph().getCell("edge") }));
      // Copying the two vertices and the edge gives one verticesCopied call carrying all three
      // elements and no edgesCopied call; the server selection is empty afterwards.
      pressKey(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
      assertEquals(Arrays.asList("copied 3"), fEvents);
      assertTrue(fGraph.getSelectionModel().getSelectedElements().isEmpty());

      pressKey(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
      // Pasting gives the vertex event before the edge event and doubles the model to 4 vertices
      // and 2 edges. The 3 pasted elements end up selected on the server.
      assertEquals(Arrays.asList("copied 3", "vertices pasted 2", "edges pasted 1"), fEvents);
      assertEquals(4, fGraph.getModel().getAllVertices().size());
      assertEquals(2, fGraph.getModel().getAllEdges().size());
      List<GraphElement> selected = fGraph.getSelectionModel().getSelectedElements();
      assertEquals(3, selected.size());
      assertTrue(fGraph.getModel().getAllVertices().contains(selected.get(0)) || fGraph.getModel().getAllEdges().contains(selected.get(0)));

      fEvents.clear();
      run(() -> {
         // Drag is turned off for the ctrl-drag below, which checks that cloning by mouse works
         // even so.
         fComponent.setDragEnabled(false);
         clientGraph().clearSelection();
      });
      mouse(MouseEvent.MOUSE_PRESSED, "source", 0, 1, false);
      run(() -> {
         Object cell = clientGraph().getCell("source");
         int x = (int) clientGraph().getView().getState(cell).getCenterX();
         // Moving 150 pixels down from the centre drops the clone below the row of vertices, clear
         // of the original.
         int y = (int) clientGraph().getView().getState(cell).getCenterY() + 150;
         clientComponent().getGraphControl().dispatchEvent(new MouseEvent(clientComponent().getGraphControl(), MouseEvent.MOUSE_DRAGGED,
               System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, x, y, 0, false, MouseEvent.BUTTON1));
         clientComponent().getGraphControl().dispatchEvent(new MouseEvent(clientComponent().getGraphControl(), MouseEvent.MOUSE_RELEASED,
               System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
      });
      // The ctrl-drag clones only the source: one more vertex, 5 in all, and one copied event for
      // one element with no pasted event.
      assertEquals(5, fGraph.getModel().getAllVertices().size());
      assertEquals(Arrays.asList("copied 1"), fEvents);

      // A component where nothing was copied pastes what the clipboard holds.
      fEvents.clear();
      ULCGraphComponent other = new ULCGraphComponent(fGraph);
      other.addGraphCopyPasteListener(listener);
      run(other::upload);
      // The key goes to the second component's own client object; pasting 2 vertices onto the 5
      // there gives 7.
      pressKey(((UIGraphComponent) fSession.getClientProxy(other)).getBasicComponent(), KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
      assertEquals(Arrays.asList("vertices pasted 2", "edges pasted 1"), fEvents);
      assertEquals(7, fGraph.getModel().getAllVertices().size());
   }

   @Test
   public void rightClickShowsThePopupMenu() {
      ULCPopupMenu menu = new ULCPopupMenu("First", "Second");
      run(() -> fComponent.setComponentPopupMenu(menu));
      // A press flagged as the popup trigger over the source shows the menu set on the server,
      // with one entry for each of its two items.
      mouse(MouseEvent.MOUSE_PRESSED, "source", 0, 1, true);
      JPopupMenu shown = (JPopupMenu) fSession.getClientProxy(menu).getBasicObject();
      assertTrue(run(shown::isVisible));
      assertEquals(2, shown.getComponentCount());
      // The menu is hidden again so that it does not stay open after the test.
      run(() -> shown.setVisible(false));
   }
}
