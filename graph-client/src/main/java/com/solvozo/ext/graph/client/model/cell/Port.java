/*
 * A connectable vertex cell drawn as a small shape on one side of its parent vertex, holding a
 * PortMetaData as value. The constructor reads the alignment to place the port with a relative
 * geometry and to build a style that puts the label on the side facing the vertex. Diameter and
 * shape type can change later and rebuild the geometry or update the style. It also keeps a colour
 * map per PortColor and can tell whether any edge inside its parent vertex ends on it.
 */
package com.solvozo.ext.graph.client.model.cell;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxPoint;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortColor;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.ShapeTemplate;

import java.util.HashMap;
import java.util.Map;

public class Port extends GraphElement
{
	private static final long serialVersionUID = 1L;

	private Map<PortColor, String> fColorMap;
	/**
	 * Field initialisers run after the superclass constructor but before the constructor body, so
	 * createGeometry there sees these defaults: a 10 by 10 ellipse.
	 */
	private double fDiameter = 10.0;
	private ShapeTemplate.ShapeType fShapeType = ShapeTemplate.ShapeType.Ellipse;

	public Port(CellMetaData.PortMetaData inValue)
	{
		super(inValue);

		// The value was set by the superclass constructor, so the calculate methods can already
		// read the alignment.
		setGeometry(createGeometry());

		// For a LEFT port this gives align=left, verticalAlign=middle, labelPosition=right and
		// verticalLabelPosition=middle, so the label sits to the right of the port, toward the
		// vertex body.
		setStyle("align=" + this.calculateAlignment() + ";" + "verticalAlign=" + this.calculateVerticalAlignment() + ";"
				+ "labelPosition=" + this.calculateLabelPosition() + ";" + "verticalLabelPosition=" + this.calculateVerticalLabelPosition()
				+ ";" + "shape=" + fShapeType.name().toLowerCase() + ";" + "perimeter=ellipsePerimeter");

		this.setVertex(true);
		this.setConnectable(true);

		fColorMap = new HashMap<>();
	}

	private String calculateAlignment()
	{
		switch (this.getMetaData().getPortAlignment())
		{
			case TOP:
			case BOTTOM:
				return "center";
			case LEFT:
				return "left";
			case RIGHT:
				return "right";
		}
		return "left";
	}

	private String calculateVerticalAlignment()
	{
		switch (this.getMetaData().getPortAlignment())
		{
			case TOP:
				return "top";
			case BOTTOM:
				return "middle";
			case LEFT:
			case RIGHT:
				return "middle";
		}
		return "middle";
	}

	private String calculateLabelPosition()
	{
		switch (this.getMetaData().getPortAlignment())
		{
			case TOP:
			case BOTTOM:
				return "center";
			case LEFT:
				return "right";
			case RIGHT:
				return "left";
		}
		return "right";
	}

	private String calculateVerticalLabelPosition()
	{
		switch (this.getMetaData().getPortAlignment())
		{
			case TOP:
				return "bottom";
			case BOTTOM:
				return "top";
			case LEFT:
			case RIGHT:
				return "middle";
		}
		return "middle";
	}

	private mxGeometry createGeometry()
	{
		// Relative geometry treats x and y as fractions of the parent's size, and an offset of
		// half the diameter each way centres the port on that point; e.g. RIGHT gives 1.0, 0.5
		// with offset -5, -5 for diameter 10, so the circle straddles the middle of the right
		// edge.
		mxGeometry geometry = new mxGeometry(this.calculateXPos(), this.calculateYPos(), this.getDiameter(), this.getDiameter());
		geometry.setWidth(this.getDiameter());
		geometry.setHeight(this.getDiameter());
		geometry.setOffset(new mxPoint(-this.getDiameter() / 2, -this.getDiameter() / 2));
		geometry.setRelative(true);
		return geometry;
	}

	private double calculateXPos()
	{
		switch (this.getMetaData().getPortAlignment())
		{
			case TOP:
			case BOTTOM:
				return 0.5;
			case LEFT:
				return 0.0;
			case RIGHT:
				return 1.0;
		}
		return 0.0;
	}

	private double calculateYPos()
	{
		switch (this.getMetaData().getPortAlignment())
		{
			case TOP:
				return 0.0;
			case BOTTOM:
				return 1.0;
			case LEFT:
			case RIGHT:
				return 0.5;
		}
		return 0.5;
	}

	/**
	 * Checks if the port has connections with one or more components, which are inside the parent, i.e., which are contained in groups.
	 */
	public boolean hasInnerEdgeConnections()
	{
		// The port must have a Vertex parent, since it is cast and then searched.
		Vertex parent = (Vertex) this.getParent();
		for (GraphElement element : parent.getInnerElements())
		{
			if (element instanceof Edge)
			{
				Edge edge = (Edge) element;
				String id = this.getMetaData().getId();

				// Compares against the metadata id, which clone keeps equal to the cell id. An
				// inner edge without a source or target id is not connected to this port.
				if (id != null && (id.equals(edge.getSourceId()) || id.equals(edge.getTargetId())))
				{
					return true;
				}
			}
		}
		return false;
	}

	public PortType getType()
	{
		return this.getMetaData().getPortType();
	}

	public PortAlignment getAlignment()
	{
		return this.getMetaData().getPortAlignment();
	}

	@Override
	public CellMetaData.PortMetaData getMetaData()
	{
		return (CellMetaData.PortMetaData) getValue();
	}

	public Map<PortColor, String> getColorMap()
	{
		// Returns the live map, so changes to it affect this port.
		return fColorMap;
	}

	public void setColorMap(Map<PortColor, String> inColorMap)
	{
		// Copies the given map, so later changes to the caller's map do not reach this port.
		this.fColorMap = new HashMap<>(inColorMap);
	}

	public double getDiameter()
	{
		return fDiameter;
	}

	/**
	 * Builds the geometry again for the new size; the caller places the port on its side again.
	 */
	public void setDiameter(double inDiameter)
	{
		this.fDiameter = inDiameter;
		setGeometry(createGeometry());
	}

	public ShapeTemplate.ShapeType getShapeType()
	{
		return fShapeType;
	}

	public void setShapeType(ShapeTemplate.ShapeType inShapeType)
	{
		this.fShapeType = inShapeType;
		// Updates only the shape key of the style; all other keys stay as they are.
		this.setStyleValue("shape", fShapeType.toString().toLowerCase());
	}

	/**
	 * The clone gets its own copy of the colour map.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		Port clone = (Port) super.clone();
		clone.setColorMap(fColorMap);
		return clone;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("Port");
		sb.append("{id=").append(this.getId());
		sb.append('}');
		return sb.toString();
	}
}
