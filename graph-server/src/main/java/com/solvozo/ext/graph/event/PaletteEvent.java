/*
 * Event passed to palette listeners when a vertex is added. GraphTransferHandler sends it with the
 * graph component as source and the dropped vertex.
 */
package com.solvozo.ext.graph.event;

import com.solvozo.ext.graph.model.Vertex;

import java.util.EventObject;

/**
 * Information about event
 *
 */
public class PaletteEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Vertex fVertex;

	public PaletteEvent(Object inSource, Vertex inVertex) {
		super(inSource);
        fVertex = inVertex;
	}

    public Vertex getVertex() {
        return fVertex;
    }
}
