/*
 * Serializable callbacks for adding and removing vertices and edges, plus cellConnected, which
 * reports an edge together with its two ports and a source flag.
 */
package com.solvozo.ext.graph.event;

import com.solvozo.ext.graph.model.Edge;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;

import java.io.Serializable;

public interface IGraphListener extends Serializable {
	void vertexAdded(Vertex inCell);

	void vertexRemoved(Vertex inCell);

	void edgeAdded(Edge inCell);

	void edgeRemoved(Edge inCell);

    void cellConnected(Edge inCell, Port inSourcePort, Port inTargetPort, boolean inIsSource);
}
