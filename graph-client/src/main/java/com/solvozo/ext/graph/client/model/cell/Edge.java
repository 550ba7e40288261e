/*
 * Wraps an mxCell edge whose value is EdgeMetaData and marks the cell as an edge, not a vertex.
 * Setting a non-null source or target also records that cell's id in the metadata; setting null
 * leaves the last id in place.
 */
package com.solvozo.ext.graph.client.model.cell;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;

/**
 * Wrapper class to simplify handling of mxCell edges.
 */
public class Edge extends GraphElement
{
	public Edge(CellMetaData.EdgeMetaData inValue)
	{
		this(inValue, null, null);
	}

	public Edge(CellMetaData.EdgeMetaData inValue, mxGeometry inGeometry, String inStyle)
	{
		super(inValue, inGeometry, inStyle);
		this.setVertex(false);
		this.setEdge(true);
	}

	private static final long serialVersionUID = 1L;

	@Override
	public CellMetaData.EdgeMetaData getMetaData()
	{
		// Casts the value, so the cell must always hold EdgeMetaData.
		return (CellMetaData.EdgeMetaData) getValue();
	}

	public String getSourceId()
	{
		return getMetaData().getSourceId();
	}

	public String getTargetId()
	{
		return getMetaData().getTargetId();
	}

	@Override
	public void setSource(mxICell inSource)
	{
		super.setSource(inSource);

		if (inSource != null)
		{
			getMetaData().setSourceId(inSource.getId());
		}
	}

	@Override
	public void setTarget(mxICell inTarget)
	{
		super.setTarget(inTarget);

		if (inTarget != null)
		{
			getMetaData().setTargetId(inTarget.getId());
		}
	}
}
