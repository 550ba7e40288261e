/*
 * Carries the payload of a drop onto a graph: the mouse location, a dropped vertex or a string,
 * and optionally the drag data of the source. Callers fill it through the setters and put it into
 * a Transferable under the drop flavor.
 */
package com.solvozo.ext.graph.dnd;

import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.util.Point;
import com.solvozo.ext.graph.model.Vertex;

public class GraphTransferData {
	Point fMouseLocation;
	Vertex fTransferredVertex;
	String fTransferString;
	private IDnDData originalDndData;

	public GraphTransferData() {
	}

	/**
	 * Only this constructor sets the source drag data; after the no-argument constructor,
	 * getOriginalDndData returns null.
	 */
	public GraphTransferData(IDnDData originalDndData) {
		this.originalDndData = originalDndData;
	}

	public Point getMouseLocation() {
		return fMouseLocation;
	}

	public void setMouseLocation(Point inMouseLocation) {
		fMouseLocation = inMouseLocation;
	}

	public Vertex getTransferredVertex() {
		return fTransferredVertex;
	}

	public void setTransferredVertex(Vertex inTransferredVertex) {
		fTransferredVertex = inTransferredVertex;
	}

	public String getTransferString() {
		return fTransferString;
	}

	public void setTransferString(String inTransferString) {
		fTransferString = inTransferString;
	}

    /**
     * @return drag data of the original source component, or null if none was given
     */
    public IDnDData getOriginalDndData() {
		return originalDndData;
	}
}
