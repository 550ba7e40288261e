/*
 * Abstract base of Port and Vertex. It adds no members to GraphElement.
 */
package com.solvozo.ext.graph.model;

public abstract class ConnectibleGraphElement extends GraphElement {
    private static final long serialVersionUID = 1L;

}
