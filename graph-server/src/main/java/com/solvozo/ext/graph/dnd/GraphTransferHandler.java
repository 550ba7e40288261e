/*
 * Imports drops on a graph component. importData reads a GraphTransferData from the drop flavor,
 * gives its vertex a fresh random id, adds the vertex to the graph and passes a PaletteEvent to
 * each palette listener.
 */
package com.solvozo.ext.graph.dnd;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.dnd.DataFlavor;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.ext.graph.ULCGraphComponent;
import com.solvozo.ext.graph.event.IPaletteListener;
import com.solvozo.ext.graph.event.PaletteEvent;
import com.solvozo.ext.graph.model.Vertex;

import java.util.UUID;

public class GraphTransferHandler extends TransferHandler {
	private static final long serialVersionUID = 1L;
	private final ULCGraphComponent fULCGraphComponent;

	public GraphTransferHandler(ULCGraphComponent inGraphComponent) {
		fULCGraphComponent = inGraphComponent;
	}

	/**
	 * This is final and empty, so neither this class nor a subclass reacts when an export from the
	 * component ends.
	 */
	@Override
	public final void exportDone(ULCComponent inSourceComponent, Transferable inTransferable, int inDropAction) {
	}

	@Override
	public int getTargetActions(ULCComponent inComponent) {
		return 3;
	}

	@Override
	public boolean importData(ULCComponent inTargetComponent, Transferable inTransferable) {
		Object data = inTransferable.getTransferData(DataFlavor.DROP_FLAVOR);
		if (data instanceof GraphTransferData) {
			GraphTransferData transferData = (GraphTransferData) data;
			Vertex vertex = transferData.getTransferredVertex();
			if (vertex != null) {
				// A new random UUID replaces whatever id the vertex had, before addVertex sees it.
				vertex.setId(UUID.randomUUID().toString());
				try {
					fULCGraphComponent.getGraph().addVertex(vertex);
					for (IPaletteListener paletteListener : fULCGraphComponent.getPaletteListeners()) {
						paletteListener.vertexAdded(new PaletteEvent(fULCGraphComponent, vertex));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		}
		// Returns false when the drop data is not a GraphTransferData or carries no vertex, for
		// example a drop holding only a string.
		return false;
	}

}
