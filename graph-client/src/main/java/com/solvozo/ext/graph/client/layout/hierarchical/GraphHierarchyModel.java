package com.solvozo.ext.graph.client.layout.hierarchical;

import com.mxgraph.layout.hierarchical.model.mxGraphHierarchyEdge;
import com.mxgraph.layout.hierarchical.model.mxGraphHierarchyModel;
import com.mxgraph.layout.hierarchical.model.mxGraphHierarchyNode;
import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.view.mxGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The hierarchy of one connected group of vertices, as the hierarchical layout ranks it. Edges end
 * on ports, so an edge runs from the vertex of its source port to the vertex of its target port.
 */
public class GraphHierarchyModel extends mxGraphHierarchyModel {

	/**
	 * The graph library's model ranks from the given roots; it has no ordering options, so the
	 * layout's ordering flags are accepted and not used.
	 */
	public GraphHierarchyModel(HierarchicalLayout inLayout, Object[] inVertices, List<Object> inRoots, Object inParent,
			boolean inOrdered, boolean inDeterministic, boolean inLayoutFromSinks) {
		super(inLayout, inVertices, inRoots, inParent);
	}

	@Override
	protected void createInternalCells(mxHierarchicalLayout inLayout, Object[] inVertices, mxGraphHierarchyNode[] inInternalVertices) {
		// Every vertex gets its node first, so the edge pass can find both ends of each edge.
		for (int i = 0; i < inVertices.length; i++) {
			inInternalVertices[i] = new mxGraphHierarchyNode(inVertices[i]);
			// Insertion-ordered sets keep the edge order that getConnections gives.
			inInternalVertices[i].connectsAsSource = new LinkedHashSet<mxGraphHierarchyEdge>();
			inInternalVertices[i].connectsAsTarget = new LinkedHashSet<mxGraphHierarchyEdge>();
			vertexMapper.put(inVertices[i], inInternalVertices[i]);
		}
		mxGraph graph = inLayout.getGraph();
		mxIGraphModel model = graph.getModel();
		for (mxGraphHierarchyNode node : inInternalVertices) {
			for (Object edge : graph.getConnections(node.cell)) {
				// Null when the vertex of the target port is outside this hierarchy.
				mxGraphHierarchyNode target = vertexMapper.get(model.getParent(model.getTerminal(edge, false)));
				// An edge is added only from the vertex that owns its source port, never between
				// two ports of the same vertex, and only once.
				if (model.getParent(model.getTerminal(edge, true)) == node.cell && target != null && target != node
						&& !edgeMapper.containsKey(edge)) {
					// A mutable list holding just this edge.
					mxGraphHierarchyEdge internalEdge = new mxGraphHierarchyEdge(new ArrayList<Object>(Collections.singletonList(edge)));
					internalEdge.source = node;
					internalEdge.target = target;
					edgeMapper.put(edge, internalEdge);
					node.connectsAsSource.add(internalEdge);
					target.connectsAsTarget.add(internalEdge);
				}
			}
		}
	}
}
