package com.solvozo.ext.graph.client.layout.hierarchical;

import com.mxgraph.layout.hierarchical.model.mxGraphHierarchyModel;

import java.util.List;

/**
 * The hierarchy of one connected group of vertices, as the hierarchical layout ranks it.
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
}
