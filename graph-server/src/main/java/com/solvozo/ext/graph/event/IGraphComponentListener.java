package com.solvozo.ext.graph.event;

import com.solvozo.ext.graph.model.GraphElement;
import com.solvozo.ext.graph.model.Vertex;

import java.io.Serializable;

/**
 * Implementations are Serializable, so any state they hold must also be serializable.
 */
public interface IGraphComponentListener extends Serializable {

	void doubleClickOnElement(GraphElement inGraphElement);

    /**
     * Method is called if the graph item expander is clicked.
     * @param inParent parent vertex we want to fetch the nested elements from
     */
    void fetchNestedElements(Vertex inParent);
}
