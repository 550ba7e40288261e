/*
 * Graph vertex cell that holds vertex metadata as its value and also tracks its ports, a set of
 * inner elements and a three-way collapse state. switchCollapsed and switchFolded change the state
 * and then call applyState. applyState moves the expand icon child, toggles resizability and shows
 * the inner elements only when the vertex is expanded. Ports enter fPorts through addPort, or
 * through insert when a Port is added as a child, and the filtered getPorts overloads read from
 * that set.
 */
package com.solvozo.ext.graph.client.model.cell;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.solvozo.ext.graph.shared.CollapseState;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortType;

import java.util.HashSet;
import java.util.Set;

public class Vertex extends GraphElement implements Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * Expand icon x positions inside the vertex: 5 when expanded and 16 when collapsed.
     * VertexExpandIcon also uses these two values for its initial x and y.
     */
    public static final int ICON_EXPANDED_OFFSET = 5;
    public static final int ICON_COLLAPSED_OFFSET = 16;
    
    /**
     * Only stored and returned here; nothing in this class reads it to add or hide the icon.
     */
    private boolean fShowExpandIcon = false;

    /**
     * New vertices start collapsed, so their inner elements are hidden once applyState runs.
     */
    private CollapseState fCollapseState = CollapseState.COLLAPSED;
    private Set<GraphElement> fInnerElements;
    private Set<Port> fPorts;
    
    public Vertex(CellMetaData.VertexMetaData inValue)
    {
        this(inValue, null, null);
    }

    public Vertex(CellMetaData.VertexMetaData inValue, mxGeometry inGeometry, String inStyle)
    {
        super(inValue, inGeometry, inStyle);

        setVertex(true);

        // Both sets start empty, so the port filters and showHideChildren never iterate over null.
        fPorts = new HashSet<Port>();
        fInnerElements = new HashSet<GraphElement>();
    }

    public String getTemplateId()
    {
        return getMetaData().getTemplateId();
    }

    @Override
    public CellMetaData.VertexMetaData getMetaData()
    {
        return (CellMetaData.VertexMetaData) getValue();
    }

    /**
     * Returns a new set on each call, so adding to it does not register a port; it is empty when
     * no port matches.
     */
    public Set<Port> getPorts(PortType inPortType)
    {
        Set<Port> ports = new HashSet<Port>();
        for (Port port : getPorts())
        {
            if (port.getType() == inPortType)
            {
                ports.add(port);
            }
        }

        return ports;
    }

    public Set<Port> getPorts(PortAlignment inPortAlignment)
    {
        Set<Port> ports = new HashSet<Port>();
        for (Port port : getPorts())
        {
            if (port.getAlignment() == inPortAlignment)
            {
                ports.add(port);
            }
        }

        return ports;
    }

    /**
     * Unlike the filtered overloads, this returns the live set, so changes made through it change
     * the vertex.
     */
    public Set<Port> getPorts()
    {
        return fPorts;
    }

    public void addPort(Port inPort)
    {
        fPorts.add(inPort);
    }

    public void removePort(Port inPort)
    {
        fPorts.remove(inPort);
    }

    @Override
    public void setValue(Object inValue)
    {
        // Metadata replaces the value. Anything else, such as an edited label string, only becomes
        // the title of the current metadata, so the value stays metadata and the cast in
        // getMetaData holds. inValue must not be null on this path.
        if (inValue instanceof CellMetaData.VertexMetaData)
        {
            super.setValue(inValue);
        }
        else
        {
            getMetaData().setTitle(inValue.toString());
        }
    }

    /**
     * Collapsed goes to expanded, and expanded or folded goes to collapsed. The change only shows
     * once applyState runs.
     */
    public void switchCollapsed()
    {
        if (fCollapseState == CollapseState.COLLAPSED)
        {
            fCollapseState = CollapseState.EXPANDED;
        }
        else
        {
            fCollapseState = CollapseState.COLLAPSED;
        }
        applyState();
    }

    private void showHideChildren()
    {
        for (GraphElement innerElement : fInnerElements)
        {
            innerElement.setVisible(fCollapseState == CollapseState.EXPANDED);
        }
    }

    /**
     * Folded goes back to collapsed, and any other state becomes folded.
     */
    public void switchFolded()
    {
        if (fCollapseState == CollapseState.FOLDED)
        {
            fCollapseState = CollapseState.COLLAPSED;
        }
        else
        {
           fCollapseState = CollapseState.FOLDED;
        }

        applyState();
    }

    /**
     * Also call this after setCollapseState, which applies nothing itself. Example: EXPANDED moves
     * the icon to x 5, sets resizable to 1 and makes every inner element visible. FOLDED leaves
     * the icon where it is, sets resizable to 0 and hides the inner elements.
     */
    public void applyState()
    {
        // A vertex without an icon child skips the move but still gets the style and child
        // visibility updates.
        if (getExpandIcon() != null)
        {
            if (fCollapseState == CollapseState.EXPANDED)
            {
                getExpandIcon().getGeometry().setX(ICON_EXPANDED_OFFSET);
            }
            if (fCollapseState == CollapseState.COLLAPSED)
            {
                getExpandIcon().getGeometry().setX(ICON_COLLAPSED_OFFSET);
            }
        }
        if (fCollapseState == CollapseState.FOLDED)
        {
            setStyleValue(mxConstants.STYLE_RESIZABLE, "0");
        }
        else
        {
            setStyleValue(mxConstants.STYLE_RESIZABLE, "1");
        }
        showHideChildren();
    }

    /**
     * Scans the children in order and returns the first expand icon, or null if there is none.
     */
    public VertexExpandIcon getExpandIcon()
    {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            mxICell childAt = getChildAt(i);
            if (childAt instanceof VertexExpandIcon)
            {
                return (VertexExpandIcon) childAt;
            }
        }
        return null;
    }

    public void setShowExpandIcon(boolean inShowExpandIcon)
    {
        fShowExpandIcon = inShowExpandIcon;
    }

    public boolean isShowExpandIcon()
    {
        return fShowExpandIcon;
    }

    public void setInnerElements(Set<GraphElement> inInnerElements)
    {
        // Copies the given set, so later changes to the caller's set are not seen; a null argument
        // throws.
        fInnerElements = new HashSet<GraphElement>(inInnerElements);
    }

    public Set<GraphElement> getInnerElements()
    {
        return fInnerElements;
    }

    public CollapseState getCollapseState()
    {
        return fCollapseState;
    }

    public void setCollapseState(CollapseState inCollapseState)
    {
        fCollapseState = inCollapseState;
    }

    @Override
    public String toString()
    {
        return getTitle();
    }

    @Override
    public mxICell insert(mxICell child, int index)
    {
        // Keeps fPorts in step with the child list when a Port is inserted directly as a child.
        if ((child instanceof Port) && (!fPorts.contains(child)))
        {
            fPorts.add((Port) child);
        }
        return super.insert(child, index);
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // The shallow copy would share both sets with the original. Fresh empty sets keep the
        // clone independent, so it starts with no ports or inner elements.
        Vertex theClone = (Vertex) super.clone();
        theClone.fPorts = new HashSet<Port>();
        theClone.fInnerElements = new HashSet<GraphElement>();
        return theClone;
    }
}
