/*
 * Models a connection point on a vertex, with a fixed type, alignment and port class and a list of
 * constraints naming the port classes allowed to connect to it. GraphModel compares these
 * constraints against the other port's class when validating an edge. Unlike other elements, a
 * port is styled only through its color map; the inherited setStyle throws. Vertex.addPort sets
 * the parent back-reference.
 */
package com.solvozo.ext.graph.model;

import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortColor;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.ShapeTemplate;
import com.solvozo.ext.graph.shared.StyleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Port extends ConnectibleGraphElement {
    private static final long serialVersionUID = 1L;
	/**
	 * Edges must join ports of different types; GraphModel refuses an edge whose two ports share a
	 * type.
	 */
	private final PortType fType;
    private final PortAlignment fAlignment;
    private ShapeTemplate.ShapeType fShapeType = ShapeTemplate.ShapeType.Ellipse;
    private final String fPortClass;
    /**
     * Connectable classes for this port. An empty list lets any port class connect.
     */
    private final List<PortConstraint> fConstraints;
    private boolean fHideLabel;
    private Map<PortColor, String> fColorMap;
    /**
     * Set by Vertex.addPort. Vertex.removePort leaves it pointing at the former vertex.
     */
    private Vertex fParent;

    /**
     * setId also sets the client id. The constraints and colors start empty, and the shape
     * defaults to Ellipse.
     */
    public Port(String inId, PortType inPortType, PortAlignment inPortAlignment, String inPortClass, String inTitle) {
        this.setId(inId);
        this.fType = inPortType;
        this.fAlignment = inPortAlignment;
        this.fPortClass = inPortClass;
        this.setTitle(inTitle);
        this.fConstraints = new ArrayList<PortConstraint>();
        this.fColorMap = new HashMap<PortColor, String>();
    }

    public PortType getType() {
        return this.fType;
    }

    public PortAlignment getAlignment() {
        return this.fAlignment;
    }

    public String getPortClass() {
        return this.fPortClass;
    }
    
    public Map<PortColor, String> getColorMap() {
        return fColorMap;
    }

    public void setColorMap(Map<PortColor, String> inColorMap) {
        // Stores a copy, so the caller's map and this port's colors stay independent.
        fColorMap = new HashMap<PortColor, String>(inColorMap);
    }

    /**
     * Adds a constraint restricting which ports may be connected to this port.
     * 
     * @param inConstraint the constraint to add
     */
    public void addConstraint(final PortConstraint inConstraint) {
        this.fConstraints.add(inConstraint);
    }

    public PortConstraint getConstraint(final int inIndex) {
        return this.fConstraints.get(inIndex);
    }

    public List<PortConstraint> getConstraints() {
        // Returns a copy, so adding to the returned list does not change this port; use
        // addConstraint instead.
        return new ArrayList<PortConstraint>(fConstraints);
    }
    
    public ShapeTemplate.ShapeType getShapeType() {
        return fShapeType;
    }

    public void setShapeType(ShapeTemplate.ShapeType inShapeType) {
        this.fShapeType = inShapeType;
    }

    @Override
    public void setStyle(final StyleType inType, final String inValue ) {
        // ports are styled through their colors only
        throw new UnsupportedOperationException( "setStyle for style type colors not supported. Use setStyle(PortColor,value)." );
    }
    
    public void setStyle(final PortColor inColor, final String inValue ) {
        fColorMap.put(inColor, inValue);
    }
    
    public void setHideLabel(final boolean inHideLabel) {
        fHideLabel = inHideLabel;
    }

    public boolean isHideLabel() {
        return fHideLabel;
    }

    @Override
    public Port clone() throws CloneNotSupportedException {
        // Built through the constructor rather than super.clone, so the clone keeps this port's
        // id, unlike GraphElement.clone, which assigns a random one. Tooltip, deletable flag and
        // parent are not copied; the parent is set when the clone is passed to Vertex.addPort.
        final Port clone = new Port(getId(), getType(), getAlignment(), getPortClass(), getTitle());
        clone.setHideLabel( isHideLabel());
        clone.setShapeType( getShapeType());
        for (final PortConstraint constraint : fConstraints) {
            // Each constraint is cloned, so constraints added to or changed on the clone do not
            // affect this port.
            clone.addConstraint( constraint.clone());    
        }
        clone.setColorMap(new HashMap<PortColor, String>(this.fColorMap));
        return clone;
    }

    public void setParent(Vertex inVertex) {
        this.fParent = inVertex;
    }

    public Vertex getParent() {
        return fParent;
    }
}
