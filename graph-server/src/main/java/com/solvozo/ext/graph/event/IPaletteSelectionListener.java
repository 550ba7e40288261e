package com.solvozo.ext.graph.event;

import java.io.Serializable;
import java.util.EventListener;

/**
 * A listener on a palette component. Register an instance of this
 * listener using <code>addPaletteSelectionListener</code> on the palette component.
 * Be notified if shapeTemplate selection changes.
 *
 **/
public interface IPaletteSelectionListener extends EventListener, Serializable {

    /**
     * Invoked when the selection changes in the palette component.
     *
     * @param inShapeTemplateEvent The new selected shape template.
     */
    void shapeTemplateSelectionChanged(PaletteSelectionEvent inShapeTemplateEvent);
}
