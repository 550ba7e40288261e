package com.solvozo.ext.graph.client.layout.hierarchical;

import com.mxgraph.layout.hierarchical.model.mxGraphHierarchyModel;

import java.util.List;

/**
 * The hierarchy of one connected group of vertices, as the hierarchical layout ranks it.
 */
public class GraphHierarchyModel extends mxGraphHierarchyModel {

	/**
	 * The graph library ranks from the given roots in model order; the ordering flags of the layout
	 * are taken as it sets them.
	 */
	public GraphHierarchyModel(HierarchicalLayout inLayout, Object[] inVertices, List<Object> inRoots, Object inParent,
			boolean inOrdered, boolean inDeterministic, boolean inLayoutFromSinks) {
		super(inLayout, inVertices, inRoots, inParent);
	}
}
