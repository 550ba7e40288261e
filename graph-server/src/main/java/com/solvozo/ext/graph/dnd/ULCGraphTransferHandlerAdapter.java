package com.solvozo.ext.graph.dnd;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.dnd.DataFlavor;
import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.application.util.Point;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.server.dnd.ULCTransferHandlerAdapter;
import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.ext.graph.ULCGraphComponent;
import com.solvozo.ext.graph.model.Vertex;

public class ULCGraphTransferHandlerAdapter extends ULCTransferHandlerAdapter {

	private static final long serialVersionUID = 1L;

	/**
	 * This names the client-side counterpart of this adapter and must match that class's name.
	 */
	private static final String TYPE_STRING = "com.solvozo.ext.graph.client.dnd.UIGraphTransferHandlerAdapter";

	public ULCGraphTransferHandlerAdapter(int inSourceActions, int inTargetActions) {
		super(inSourceActions, inTargetActions);
	}

    /**
     * Generates the drop placed event on the serverside from a drop event for a graph component.
     *
     * @param targetComponent ULCGraphComponent that is the target of the drop.
     * @param inDropVertex The dropped vertex not connected to a graph yet.
     * @param inMouseLocation The (local) mouse location of the drop action.
     */
	public void handleVertexDrop(ULCGraphComponent targetComponent, Vertex inDropVertex, Point inMouseLocation) {
		Transferable transferable = new Transferable();
		TransferHandler targetTransferHandler = targetComponent.getTransferHandler();

		GraphTransferData data = new GraphTransferData();

		data.setMouseLocation(inMouseLocation);
		data.setTransferredVertex(inDropVertex);
		transferable.addTransferData(DataFlavor.DROP_FLAVOR, data);
		// The result is ignored, and vertex drops never call exportDone on any source.
		targetTransferHandler.importData(targetComponent, transferable);
	}

    /**
     * Generates the drop placed event on the serverside from a drop event for a graph component.
     *
     * @param targetComponent ULCGraphComponent that is the target of the drop.
     * @param inDropValue An anything object giving information about the drop.
     * @param inMouseLocation The (local) mouse location of the drop action.
     */
	public void handleStringDrop(ULCGraphComponent targetComponent, Anything inDropValue, Point inMouseLocation) {
		Transferable transferable = new Transferable();
		GraphTransferData data = new GraphTransferData();


		data.setMouseLocation(inMouseLocation);
		// The drop value must carry a stringData entry.
		data.setTransferString(inDropValue.getObject("stringData").toString());
		transferable.addTransferData(DataFlavor.DROP_FLAVOR, data);

		TransferHandler targetTransferHandler = targetComponent.getTransferHandler();
		ICallable source = (ICallable) inDropValue.getObject("source");
		// Without a source that is an IDnDComponent, only the target imports and no source is told
		// the outcome.
		if(source == null || !(source instanceof IDnDComponent)) {
			targetTransferHandler.importData(targetComponent, transferable);
		} else {
			IDnDComponent sourceComponent = (IDnDComponent) source;
			TransferHandler sourceTransferHandler = sourceComponent.getTransferHandler();

			Anything dropValueDragData = (Anything)inDropValue.getObject("dragData");
			// The source's drag data is added under DRAG_FLAVOR only when the client sent it. The
			// source component rebuilds it.
			if(dropValueDragData != null) {
			    IDnDData dragData = sourceComponent.restoreDnDSourceData(dropValueDragData);
				transferable.addTransferData(DataFlavor.DRAG_FLAVOR, dragData);
			}
			// The source always learns the outcome. On success it gets the transferable and 3, on
			// failure null and 0.
			if(targetTransferHandler.importData(targetComponent, transferable)) {
				sourceTransferHandler.exportDone((ULCComponent) sourceComponent, transferable, 3);
			} else {
				sourceTransferHandler.exportDone((ULCComponent) sourceComponent, null, 0);
			}
		}
	}

	@Override
	protected String typeString() {
		return TYPE_STRING;
	}
}
