/*
 * Palette entry for a shape, holding its kind, name and display name plus an optional style, icon,
 * size, tooltip and port templates. Each constructor adds fields on top of the next smaller one,
 * so fields left out keep their defaults. Equality and the hash code rest on kind and name only.
 */
package com.solvozo.ext.graph.shared;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ShapeTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
	public enum ShapeType{Container, Icon, Label, Rectangle, RoundedRectangle, Ellipse, DoubleEllipse, Triangle, Rhombus, HorizontalLine, Hexagon, Cylinder, Actor, Cloud};
	private final ShapeType fType;
	private final String fName;
	private final String fDisplayName;
	private String fToolTip;
	/**
	 * Starts empty; the eight- and nine-argument constructors replace it with a copy of the given
	 * set.
	 */
	private Set<PortTemplate> fPortTemplates;
	private String fStyle;
	private String fIcon;
	/**
	 * Both stay 0 unless a constructor that takes a size is used.
	 */
	private int fWidth, fHeight;

	public ShapeTemplate(ShapeType inType, String inName, String inDisplayName) {
		fType = inType;
		fName = inName;
		fDisplayName = inDisplayName;
		fPortTemplates = new HashSet<PortTemplate>();
	}

	public ShapeTemplate(ShapeType inType, String inName,
			String inDisplayName, String inStyle) {
		this(inType, inName, inDisplayName);
		fStyle = inStyle;
	}
	
	public ShapeTemplate(ShapeType inType, String inName,
			String inDisplayName, String inStyle, String inIcon) {
		this(inType, inName, inDisplayName, inStyle);
		fIcon = inIcon;
	}
	
	public ShapeTemplate(ShapeType inType, String inName,
			String inDisplayName, String inStyle, String inIcon, int inWidth, int inHeight) {
		this(inType, inName, inDisplayName, inStyle, inIcon);
		fWidth = inWidth;
		fHeight = inHeight;
	}

	public ShapeTemplate(ShapeType inType, String inName, String inDisplayname, String inStyle, String inIcon,
			    int inWidth, int inHeight,Set<PortTemplate> inPortTemplates) {
		this(inType, inName, inDisplayname, inStyle, inIcon,inWidth,inHeight);
		// Copies the given set, so the caller's set and this template's set do not share storage;
		// null throws.
		fPortTemplates = new HashSet<PortTemplate>(inPortTemplates);
	}

	public ShapeTemplate(ShapeType inType, String inName, String inDisplayName, String inStyle, String inIcon,
			int inWidth, int inHeight, Set<PortTemplate> inPortTemplates, String inToolTip) {
		this(inType, inName, inDisplayName, inStyle, inIcon, inWidth, inHeight, inPortTemplates);
		fToolTip = inToolTip;
	}

	public String getName() {
		return fName;
	}
	
	public ShapeType getType() {
		return fType;
	}

	public String getDisplayName() {
		return fDisplayName;
	}
	
	public int getWidth() {
		return fWidth;
	}

	public int getHeight() {
		return fHeight;
	}


	public void addPortTemplate(PortTemplate inPortTemplate)
	{
		fPortTemplates.add(inPortTemplate);
	}

	/**
	 * Returns the live set, so changes made through it change this template, unlike
	 * PortTemplate.getConstraints, which returns a copy.
	 */
	public Set<PortTemplate> getPortTemplates() {
		return fPortTemplates;
	}

	public String getStyle() {
		return fStyle;
	}

	public String getIcon() {
		return fIcon;
	}

	public String getToolTip() {
		return fToolTip;
	}

	public void setToolTip(String inToolTip) {
		fToolTip = inToolTip;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof ShapeTemplate)) return false;

		ShapeTemplate that = (ShapeTemplate) o;

		// Style, icon, size, ports and display name are ignored: two templates with the same type
		// and name are equal, so a HashSet keeps only the first one added.
		if (fName != null ? !fName.equals(that.fName) : that.fName != null) return false;
		if (fType != that.fType) return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals; for example, a null type and a null name give 0.
		int result = fType != null ? fType.hashCode() : 0;
		result = 31 * result + (fName != null ? fName.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Returns the display name, which is null if the template was built with a null display
		// name.
		return fDisplayName;
	}
}
