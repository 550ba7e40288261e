/*
 * Swing transfer handler for the graph component that accepts either native graph cells or plain
 * text. Graph cells go to the inherited mxGraphTransferHandler import. Text, together with any
 * drag data that carries the application's drag flavor, is wrapped in a GraphDnDData at the drop
 * location and handed to the component's transfer handler adapter.
 */
package com.solvozo.ext.graph.client.dnd;

import com.canoo.common.logging.Level;
import com.canoo.common.logging.Logger;
import com.mxgraph.swing.handler.mxGraphTransferHandler;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.solvozo.base.client.dnd.IDnDData;
import com.solvozo.ext.graph.client.UIGraphComponent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;

public class GraphTransferHandler extends mxGraphTransferHandler {

  private static final long serialVersionUID = 1L;
  private static final Logger LOG = Logger.getLogger(GraphTransferHandler.class);

  private final UIGraphComponent fGraphComponent;

  public GraphTransferHandler(UIGraphComponent inGraphComponent) {
    this.fGraphComponent = inGraphComponent;
  }

  @Override
  public boolean canImport(JComponent inJComponent, DataFlavor[] inFlavors) {
    LOG.log(Level.INFO, "GraphTransferHandler.canImport");

    // Returns true as soon as any offered flavor is the graph flavor or the string flavor; an
    // empty array returns false.
    for (DataFlavor flavor : inFlavors) {
      LOG.info("flavor = " + flavor);
      if (mxGraphTransferable.dataFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor)) {
        LOG.info("true for DataFlavor= " + DataFlavor.stringFlavor);
        return true;
      }
    }
    LOG.info("false for: DataFlavor.stringFlavor = " + DataFlavor.stringFlavor);
    return false;
  }

  @Override
  public boolean importData(JComponent inJComponent, Transferable inTransferable) {
    LOG.info("GraphTransferHandler.importData");
    // The graph flavor is checked first, so a transfer offering both flavors takes the native
    // path.
    if (inTransferable.isDataFlavorSupported(mxGraphTransferable.dataFlavor)) {
      return super.importData(inJComponent, inTransferable);
    }
    else {
      try {
        // Throws UnsupportedFlavorException when no string flavor is offered, which ends in the
        // catch below with false.
        Object data = inTransferable.getTransferData(DataFlavor.stringFlavor);
        // Text dragged from outside the application carries no drag data.
        IDnDData dragData = inTransferable.isDataFlavorSupported(com.solvozo.base.client.dnd.DataFlavor.DRAG_FLAVOR)
            ? (IDnDData) inTransferable.getTransferData(com.solvozo.base.client.dnd.DataFlavor.DRAG_FLAVOR) : null;
        if (!(data instanceof String)) {
          return false;
        }

        // A drop onto any other component still reports success but does nothing.
        if (inJComponent instanceof UIGraphComponent.BasicGraphComponent) {

          GraphDnDData dropData = new GraphDnDData(fGraphComponent, (String) data);
          dropData.setDragData(dragData);
          // location is the field inherited from mxGraphTransferHandler, converted here into the
          // basic component's graph coordinates.
          dropData.setLocation(fGraphComponent.getBasicComponent().convertPoint(location));
          fGraphComponent.getTransferHandlerAdapter().handleDrop(dropData);
        }
        return true;
      }
      catch (UnsupportedFlavorException e) {
        LOG.severe("Drag n' Drop throws UnsupportedFlavorException: " + e.toString());
        return false;
      }
      catch (IOException e) {
        LOG.severe("Drag n' Drop throws IOException: " + e.toString());
        return false;
      }
    }
  }

}
