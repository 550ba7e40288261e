/*
 * Event that pairs a source with one shape template, the new selection reported through
 * shapeTemplateSelectionChanged. The template is set at construction and returned unchanged by its
 * getter.
 */
package com.solvozo.ext.graph.event;

import com.solvozo.ext.graph.shared.ShapeTemplate;

import java.util.EventObject;

/**
 * Information about event
 *
 */
public class PaletteSelectionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final ShapeTemplate fSelectedShapeTemplate;

    public PaletteSelectionEvent(Object inSource, ShapeTemplate inNewSelection) {
		super(inSource);
		fSelectedShapeTemplate = inNewSelection;
	}

    public ShapeTemplate getSelectedShapeTemplate() {
        return fSelectedShapeTemplate;
    }
}
