package com.solvozo.ext.graph.client.layout.hierarchical;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.layout.hierarchical.stage.mxCoordinateAssignment;

/**
 * The placement stage of the hierarchical layout, which also gives the top and bottom of each rank
 * so that edges to the parent can be routed between the ranks.
 */
public class CoordinateAssignment extends mxCoordinateAssignment {

	public CoordinateAssignment(mxHierarchicalLayout inLayout, double inIntraCellSpacing, double inInterRankCellSpacing,
			int inOrientation, double inInitialX, double inParallelEdgeSpacing) {
		super(inLayout, inIntraCellSpacing, inInterRankCellSpacing, inOrientation, inInitialX, inParallelEdgeSpacing);
	}

	public double[] getTopYRanks() {
		// Returns the stage's own array, so callers share it with the stage.
		return rankTopY;
	}

	public double[] getBottomYRanks() {
		return rankBottomY;
	}
}
