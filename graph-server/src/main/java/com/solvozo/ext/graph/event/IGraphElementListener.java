/*
 * Reports geometry changes of one vertex or edge; unlike the listeners beside it, it does not
 * extend Serializable.
 */
package com.solvozo.ext.graph.event;

import com.solvozo.ext.graph.model.Edge;
import com.solvozo.ext.graph.model.Vertex;

public interface IGraphElementListener {

    void vertexGeometryChanged(Vertex inVertex);
    void edgeGeometryChanged(Edge inEdge);

}
