/*
 * Holds the object each graph cell keeps as its value: a title, id, tooltip and flags for
 * server-side creation and deletion, with subclasses adding a vertex template id, port type,
 * alignment, class and constraints, or edge terminal ids. Instances are serializable and
 * cloneable; clone yields a copy with no id that is not marked server-created, and
 * GraphElement.clone then gives it the new cell id. toString returns the title, so the title is
 * the text the value shows.
 */
package com.solvozo.ext.graph.client.model.cell;

import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortType;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class CellMetaData implements Serializable, Cloneable
{

	private static final long serialVersionUID = 1L;
	private String fTitle;
	/**
	 * Server-side id; after a clone GraphElement sets it equal to the new cell id, and Port
	 * compares edge terminal ids against it.
	 */
	private String fId;
	private String fToolTip;
	private boolean fIsServerSideCreated = false;
	private boolean fIsServerSideDeleted = false;

	public CellMetaData(String inId, String inTitle)
	{
		fTitle = inTitle;
		fId = inId;
	}

	public String getTitle()
	{
		return fTitle;
	}

	public void setTitle(String inTitle)
	{
		this.fTitle = inTitle;
	}

	public String getId()
	{
		return fId;
	}

	public void setId(String inId)
	{
		this.fId = inId;
	}

	@Override
	public String toString()
	{
		return fTitle;
	}

	public boolean isIsServerSideCreated()
	{
		return fIsServerSideCreated;
	}

	public void setIsServerSideCreated(boolean inServerSideCreated)
	{
		this.fIsServerSideCreated = inServerSideCreated;
	}

	public boolean isIsServerSideDeleted()
	{
		return fIsServerSideDeleted;
	}

	public void setIsServerSideDeleted(boolean inIsServerSideDeleted)
	{
		this.fIsServerSideDeleted = inIsServerSideDeleted;
	}

	public String getToolTip()
	{
		return fToolTip;
	}

	public void setToolTip(String inToolTip)
	{
		fToolTip = inToolTip;
	}

	/**
	 * copies all relevant meta data.<br><br>
	 * see {@link Cloneable#clone()}<br>
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies each field shallowly; clearing the id and the created flag makes the
		// copy count as new, while title, tooltip and the deleted flag carry over.
		CellMetaData newMetaData = (CellMetaData) super.clone();
		newMetaData.fId = null;
		newMetaData.fIsServerSideCreated = false;
		return newMetaData;
	}

	// ==============================================================
	//
	// nested class VertexMetaData
	//
	// ==============================================================

	/**
	 * Holds meta information for vertices.
	 */
	public static class VertexMetaData extends CellMetaData
	{

		private static final long serialVersionUID = 1L;
		private String fTemplateId;

		public VertexMetaData(String inId, String inTitle, String inTemplateId)
		{
			super(inId, inTitle);
			fTemplateId = inTemplateId;
		}

		public String getTemplateId()
		{
			return fTemplateId;
		}

		public void setTemplateId(String inTemplateId)
		{
			this.fTemplateId = inTemplateId;
		}
	}

	// ==============================================================
	//
	// nested class PortMetaData
	//
	// ==============================================================

	public static class PortMetaData extends CellMetaData
	{
		private static final long serialVersionUID = 1L;

		private PortType fPortType;
		private PortAlignment fPortAlignment;
		/**
		 * Constraints and port class stay null with the four-argument constructor;
		 * GraphMultiplicity.check reads the list size and compares the class, so both must be set
		 * before a port is connected.
		 */
		private ArrayList<PortConstraint> fConstraints;
		private String fPortClass;

		public PortMetaData(String inTitle, PortType inPortType, PortAlignment inPortAlignment, String inId)
		{
			super(inId, inTitle);

			fPortType = inPortType;
			fPortAlignment = inPortAlignment;
		}

		public PortMetaData(String inTitle, PortType inPortType, PortAlignment inPortAlignment, String inPortClass, String inId)
		{
			this(inTitle, inPortType, inPortAlignment, inId);

			fPortClass = inPortClass;
		}

		public PortType getPortType()
		{
			return fPortType;
		}

		public void setPortType(PortType inPortType)
		{
			this.fPortType = inPortType;
		}

		public PortAlignment getPortAlignment()
		{
			return fPortAlignment;
		}

		public void setPortAlignment(PortAlignment inPortAlignment)
		{
			this.fPortAlignment = inPortAlignment;
		}

		public void setConstraints(ArrayList<PortConstraint> inConstraints)
		{
			fConstraints = inConstraints;
		}

		public ArrayList<PortConstraint> getConstraints()
		{
			return fConstraints;
		}

		public void setPortClass(String inPortClass)
		{
			fPortClass = inPortClass;
		}

		public String getPortClass()
		{
			return fPortClass;
		}

		/**
		 * copies all relevant meta data.<br><br>
		 * see {@link Cloneable#clone()}<br>
		 */
		@Override
		public Object clone() throws CloneNotSupportedException
		{
			Object result = super.clone();
			PortMetaData portMetaData = (PortMetaData) result;
			// super.clone already copied these fields; the constraint list is the same object in
			// original and copy, so a change to its contents shows in both.
			portMetaData.setConstraints(getConstraints());
			portMetaData.setPortClass(getPortClass());
			portMetaData.setPortType(getPortType());
			portMetaData.setPortAlignment(getPortAlignment());

			return result;
		}

	}

	// ==============================================================
	//
	// nested class EdgeMetaData
	//
	// ==============================================================

	/**
	 * Holds meta information for edges.
	 */
	public static class EdgeMetaData extends CellMetaData
	{

		private static final long serialVersionUID = 1L;

		// edges have sourceId and targetId explicitly set
		private String fSourceId;
		private String fTargetId;

		public EdgeMetaData(String inId, String inTitle, String inSourceId, String inTargetId)
		{
			super(inId, inTitle);
			// Edge.setSource and setTarget overwrite these with the terminal cell ids whenever the
			// terminal they set is not null.
			fSourceId = inSourceId;
			fTargetId = inTargetId;
		}

		public String getSourceId()
		{
			return fSourceId;
		}

		public void setSourceId(String inSourceId)
		{
			this.fSourceId = inSourceId;
		}

		public String getTargetId()
		{
			return fTargetId;
		}

		public void setTargetId(String inTargetId)
		{
			this.fTargetId = inTargetId;
		}
	}
}
