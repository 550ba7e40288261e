/*
 * Describes a port by its type, side, class and title, which are fixed, plus a list of constraints
 * that can grow. The constructors and getConstraints copy the list, so callers never share storage
 * with the template's own list, and only addConstraint changes it.
 */
package com.solvozo.ext.graph.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No equals or hashCode is defined, so sets of templates, such as the one in ShapeTemplate,
 * compare them by identity.
 */
public class PortTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
	private final PortType fType;
	private final PortAlignment fAlignment;
	private final String fPortClass;
	private final String fTitle;

	private List<PortConstraint> fConstraints;

	public PortTemplate(PortType inPortType, PortAlignment inPortAlignment,
			String inPortClass, String inTitle) {
		fType = inPortType;
		fAlignment = inPortAlignment;
		fPortClass = inPortClass;
		fTitle = inTitle;
		fConstraints = new ArrayList<PortConstraint>();
	}

	public PortTemplate(PortType inType, PortAlignment inPortAlignment,
			String inPortClass, String inTitle, List<PortConstraint> inPortConstraints) {
		this(inType, inPortAlignment, inPortClass, inTitle);
		// Replaces the empty list made by the four-argument constructor with a copy of the given
		// list; null throws.
		fConstraints = new ArrayList<PortConstraint>(inPortConstraints);
	}
	
	/**
	 * getConstraints already returns a copy, and the delegated constructor copies it again, so the
	 * new template never shares its list with the source.
	 */
	public PortTemplate(final PortTemplate inTemplate) {
		this(inTemplate.getType(), inTemplate.getAlignment(), inTemplate.getPortClass(),
				inTemplate.getTitle(),inTemplate.getConstraints());
	}

	public PortType getType() {
		return fType;
	}

	public PortAlignment getAlignment() {
		return fAlignment;
	}

	public String getPortClass() {
		return fPortClass;
	}

	public void addConstraint(PortConstraint portConstraint){
		fConstraints.add(portConstraint);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
	 */
	public PortConstraint getConstraint(int inIndex) {
		return fConstraints.get(inIndex);
	}

	public List<PortConstraint> getConstraints() {
		return new ArrayList<PortConstraint>(fConstraints);
	}
	
	public String getTitle() {
		return fTitle;
	}
}
