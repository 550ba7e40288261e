package com.solvozo.ext.graph.event;

import java.io.Serializable;
import java.util.EventListener;

/**
 * A listener on a palette component. Register an instance of this
 * listener using <code>addPaletteListener</code> on the palette component.
 * Be notified if vertices from the palette are added to the graph.
 *
 **/
public interface IPaletteListener extends EventListener, Serializable {

    /**
     * The vertex selected on the palette was added to the graph component.
     *
     * @param inPaletteEvent The event holding the added vertex.
     */
    void vertexAdded(PaletteEvent inPaletteEvent);
}
