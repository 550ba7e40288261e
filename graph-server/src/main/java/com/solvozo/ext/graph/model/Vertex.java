/*
 * Models a node that owns a set of ports and a set of inner elements, such as nested vertices and
 * edges, which GraphModel searches recursively. A new vertex gets a random id unless one is given,
 * uses the "swimlane" style, and starts collapsed and visible. Ports and inner elements live in
 * hash sets, so insertion order is not kept, and elements with equal ids collapse into one entry.
 * Cloning rebuilds both sets from clones of their members.
 */
package com.solvozo.ext.graph.model;

import com.solvozo.base.application.util.Rectangle;
import com.solvozo.ext.graph.shared.CollapseState;
import com.solvozo.ext.graph.shared.PortAlignment;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Vertex extends ConnectibleGraphElement {

    private static final long serialVersionUID = 910211337632342672L;

    private Rectangle fRectangle;
    /**
     * This default style makes addPort refuse TOP and BOTTOM ports until the style is changed.
     */
    private String fStyle = "swimlane";
    private boolean fVisible = true;
    private CollapseState fCollapseState = CollapseState.COLLAPSED;

    private Set<Port> fPorts;
    private String fTemplateId;
    private boolean fShowExpandIcon;
    private boolean fIsServerSideCreated = true;
    
    private Set<GraphElement> fInnerElements;

    public Vertex() {
        this.fPorts = new HashSet<Port>();
        this.fInnerElements = new HashSet<GraphElement>();
        // Gives every vertex a usable id. Vertex(String) then overwrites it with the given one.
        this.setId( UUID.randomUUID().toString());
    }

    public Vertex( String inId ) {
        this();
        this.setId( inId );
    }
    
    public CollapseState getCollapseState() {
        return this.fCollapseState;
    }

    public void setCollapseState(final CollapseState inCollapseState) {
        this.fCollapseState = inCollapseState;
    }

    /**
     * Returns the live set. Ports added through it skip addPort's alignment check and get no
     * parent link.
     */
    public Set<Port> getPorts() {
        return this.fPorts;
    }

    public void setPorts(final Set<Port> inPorts) {
        this.fPorts = new HashSet<Port>(inPorts);
    }

    public Rectangle getRectangle() {
        return this.fRectangle;
    }

    public void setRectangle(final Rectangle inRectangle) {
        this.fRectangle = inRectangle;
    }

    public String getStyle() {
        return this.fStyle;
    }

    public void setStyle(final String inStyle) {
        this.fStyle = inStyle;
    }

    public String getTemplateId() {
        return fTemplateId;
    }

    public void setTemplateId(String inTemplateId) {
        this.fTemplateId = inTemplateId;
    }

    public boolean isVisible() {
        return this.fVisible;
    }

    public void setVisible(final boolean inVisible) {
        this.fVisible = inVisible;
    }

    public boolean isServerSideCreated() {
        return fIsServerSideCreated;
    }

    public void setIsServerSideCreated(boolean inIsServerSideCreated) {
        fIsServerSideCreated = inIsServerSideCreated;
    }

    public boolean isShowExpandIcon() {
        return fShowExpandIcon;
    }

    public void setShowExpandIcon(boolean inShowExpandIcon) {
        this.fShowExpandIcon = inShowExpandIcon;
    }

    public void addPort( Port inPort ) {
        // The check reads the style at call time. After setStyle changes it, TOP and BOTTOM ports
        // are accepted.
        if( "swimlane".equals( getStyle()) && (inPort.getAlignment() == PortAlignment.TOP || inPort.getAlignment() == PortAlignment.BOTTOM) ) {
            throw new UnsupportedOperationException( "ShapeType.Container must not have a port aligned TOP or BOTTOM");
        }
        this.fPorts.add( inPort);
        // A port whose id equals that of a port already in the set is not added, yet it is still
        // reparented to this vertex.
        inPort.setParent(this);
    }
    
    public void removePort( Port inPort ) {
        this.fPorts.remove( inPort);
    }
    
    @Override
    public String toString() {
        return getTitle();
    }
    
    public void addInnerElement( GraphElement inElement ) {
        // Every inner element becomes non-deletable, including the clones added by clone.
        inElement.setDeletable( false );
        this.fInnerElements.add( inElement );
    }
    
    public Set<GraphElement> getInnerElements() {
        return fInnerElements;
    }

    public void setPortLabelHidden(final boolean inHidden) {
        for (final Port port : this.fPorts) {
            port.setHideLabel( inHidden);
        }
    }

    
    @Override
    public Vertex clone() throws CloneNotSupportedException {
        // The clone gets its own port and inner-element sets, which the loops below fill.
        final Vertex clone = (Vertex) super.clone();
        clone.fPorts = new HashSet<Port>();
        clone.fInnerElements = new HashSet<GraphElement>();
        // The same Rectangle instance is shared between this vertex and the clone.
        clone.setRectangle( getRectangle());
        clone.setStyle( getStyle());
        clone.setVisible( isVisible());
        clone.setCollapseState( getCollapseState());
        clone.setTemplateId( getTemplateId());
        clone.setShowExpandIcon( isShowExpandIcon());

        for (Port port : this.fPorts) {
            // Cloned ports keep their ids.
            clone.addPort( port.clone() );
        }

        for (GraphElement innerElement : this.fInnerElements) {
            // Inner elements use their own clone, so nested vertices and edges get new random ids.
            // Cloned nested edges keep their port ids, which still resolve because cloned ports
            // keep their ids.
            clone.addInnerElement( innerElement.clone() );
        }
        
        return clone;
    }

   

}
