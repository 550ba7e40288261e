/*
 * Event for a copy or paste in a graph, built on one map from each copied element to its pasted
 * element. The flag tells whether the event is a paste.
 */
package com.solvozo.ext.graph.event;

import com.solvozo.ext.graph.model.GraphElement;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class GraphCopyPasteEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	/**
	 * The map is stored as passed, not copied, so later changes to it show through the getters.
	 */
	private final Map<GraphElement, GraphElement> fElementsCopyToPasteMap;
    private final boolean pasteEvent;

	public GraphCopyPasteEvent(Object source, Map<GraphElement, GraphElement> copyToPasteElements, boolean pasteEvent) {
		super(source);
		this.fElementsCopyToPasteMap = copyToPasteElements;
        this.pasteEvent = pasteEvent;
	}

	public List<GraphElement> getCopiedElements() {
		return new ArrayList<GraphElement>(getElementsCopyToPasteMap().keySet());
	}

	/**
	 * Gathers one value per entry, so the list has as many items as getCopiedElements and keeps
	 * any repeated values.
	 */
	public List<GraphElement> getPastedElements() {
		List<GraphElement> pastedElements = new ArrayList<GraphElement>();
		for (Map.Entry<GraphElement, GraphElement> pastedElement : getElementsCopyToPasteMap().entrySet()) {
			pastedElements.add(pastedElement.getValue());
		}
		return pastedElements;
	}

	public Map<GraphElement, GraphElement> getElementsCopyToPasteMap() {
		return fElementsCopyToPasteMap;
	}

    public boolean isPasteEvent() {
        return pasteEvent;
    }
}
