/*
 * Base for graph cells whose value is a CellMetaData, passing title, id and server flags through
 * to it. It edits the semicolon-separated style string key by key and reads the deletable and
 * no-label flags from it. Clones get a fresh generated id shared by cell and metadata, and
 * equality and hash code go by cell id within one concrete class.
 */
package com.solvozo.ext.graph.client.model.cell;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxConstants;
import com.solvozo.ext.graph.client.util.IDGenerator;
import com.solvozo.ext.graph.shared.StyleType;

public abstract class GraphElement extends mxCell
{
	private static final long serialVersionUID = 1L;

	public GraphElement(CellMetaData inMetaData)
	{
		this(inMetaData, null, null);
	}

	protected GraphElement(CellMetaData inValue, mxGeometry inGeometry, String inStyle)
	{
		super(inValue, inGeometry, inStyle);
	}

	public abstract CellMetaData getMetaData();

	public String getTitle()
	{
		return getMetaData().getTitle();
	}

	public void setTitle(String inTitle)
	{
		getMetaData().setTitle(inTitle);
	}

	public String getServerSideId()
	{
		return getMetaData().getId();
	}

	public boolean isServerSideCreated()
	{
		return getMetaData().isIsServerSideCreated();
	}

	public boolean isServerSideDeleted()
	{
		return getMetaData().isIsServerSideDeleted();
	}

	public void setIsServerSideDeleted(boolean inDeleted)
	{
		getMetaData().setIsServerSideDeleted(inDeleted);
	}

	public void setStyle(StyleType inType, String inValue)
	{
		setStyleValue(inType.name(), inValue);
	}

	public void setStyleValue(String inStyleName, String inNewValue)
	{
		String currentStyle = this.getStyle();
		if (currentStyle == null)
		{
			currentStyle = "";
		}
		// Removes the first place the name occurs through its next semicolon, or to the end if
		// none; e.g. setting shape to rectangle on shape=ellipse;perimeter=ellipsePerimeter gives
		// perimeter=ellipsePerimeter;shape=rectangle.
		if (currentStyle.contains(inStyleName))
		{
			int i = currentStyle.indexOf(inStyleName);
			// we delete until the next ';'
			int j = currentStyle.indexOf(";", i);
			currentStyle = currentStyle.substring(0, i) + currentStyle.substring(j > -1 ? j + 1 : currentStyle.length());
		}

		StringBuilder sb = new StringBuilder(currentStyle);
		if (sb.length() > 0 && !currentStyle.endsWith(";"))
		{
			sb.append(";");
		}
		sb.append(inStyleName).append("=").append(inNewValue);
		currentStyle = sb.toString();

		this.setStyle(currentStyle);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		GraphElement newCell = (GraphElement) super.clone();
		// The new id comes from IDGenerator; the cloned metadata, whose id CellMetaData.clone
		// cleared, then gets that same id so cell and metadata match.
		newCell.setId(IDGenerator.getInstance().getId());
		newCell.setValue(getMetaData().clone());
		newCell.getMetaData().setId(newCell.getId());

		return newCell;
	}

	public boolean isDeletable()
	{
		// Deletable unless the style contains the deletable key written as =0; a style without the
		// key is deletable.
		return !hasAttribute(mxConstants.STYLE_DELETABLE) || !isStylePresent(mxConstants.STYLE_DELETABLE + "=0");
	}

	public boolean isHideLabel()
	{
		return isStylePresent(mxConstants.STYLE_NOLABEL + "=1");
	}

	private boolean isStylePresent(String inStyleProperty)
	{
		return (style != null) && hasAttribute(inStyleProperty) && style.contains(inStyleProperty);
	}

	private boolean hasAttribute(String inStyle)
	{
		return style != null && style.contains(inStyle);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		GraphElement element = (GraphElement) o;

		return getId() != null ? getId().equals(element.getId()) : element.getId() == null;
	}

	@Override
	public int hashCode()
	{
		// Both methods depend on the id, so changing it while the element is in a hash set or a
		// map key breaks lookup.
		return getId() != null ? getId().hashCode() : super.hashCode();
	}
}
