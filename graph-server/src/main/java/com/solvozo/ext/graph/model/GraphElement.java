/*
 * Base element of the graph model, holding an id, a client id, a title, a tooltip, one style value
 * per StyleType and a deletable flag. The id and the client id are kept equal: setting either one
 * copies the value into the other. equals and hashCode depend only on the id and the exact class.
 * Changing the id of an element held in a hash set or used as a map key therefore leaves it stored
 * under its old hash. Cloning yields an element with the same title, tooltip, flag and styles
 * under a fresh random id.
 */
package com.solvozo.ext.graph.model;

import com.canoo.common.ObjectUtilities;
import com.solvozo.ext.graph.shared.StyleType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GraphElement implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String fId;

    private String fClientId;

    private String fTitle;

    private String fTooltip;

    /**
     * Holds one value per style type; setting a type again replaces its value.
     */
    private Map<StyleType, String> fStyleMap;

    /**
     * Elements start deletable. Vertex.addInnerElement sets this to false for nested elements.
     */
    private boolean fDeletable = true;

    protected GraphElement() {
        fStyleMap = new HashMap<StyleType, String>();
    }

    /**
     * Client side id of this component.
     *
     * @return the id as String
     */
    public String getClientId() {
        return fClientId;
    }

    /**
     * Set client id. Will also overwrite id to match client id.
     *
     * @param clientId client id.
     */
    public void setClientId(String clientId) {
        fClientId = clientId;

        // sync id
        if( !ObjectUtilities.equals(getId(), getClientId()) ) {
            setId(getClientId());
        }
    }

    public boolean isDeletable() {
        return fDeletable;
    }

    public void setDeletable(boolean inDeletable) {
        this.fDeletable = inDeletable;
    }

    public String getId() {
        return this.fId;
    }

    public void setId(String inId) {
        this.fId = inId;

        // sync client id
        if( !ObjectUtilities.equals(getId(), getClientId()) ) {
            setClientId(getId());
        }
    }

    public String getTitle() {
        return this.fTitle;
    }

    public void setTitle(String inTitle) {
        this.fTitle = inTitle;
    }

    public String getTooltip() {
        return this.fTooltip;
    }

    public void setTooltip(String inTooltip) {
        this.fTooltip = inTooltip;
    }

    public void setStyle(StyleType inType, String inValue) {
        this.fStyleMap.put(inType, inValue);
    }

    public Map<StyleType, String> getStyles() {
        return this.fStyleMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final GraphElement that = (GraphElement) o;
        // Elements of the same class are equal when their ids match, including when both ids are
        // null.
        return fId != null ? fId.equals(that.fId) : that.fId == null;

    }

    @Override
    public int hashCode() {
        return fId != null ? fId.hashCode() : 0;
    }

    @Override
    public GraphElement clone() throws CloneNotSupportedException {
        // The clone gets its own style map, which the loop below fills.
        final GraphElement aClone = (GraphElement) super.clone();
        aClone.fStyleMap = new HashMap<StyleType, String>();
        // setId also sets the clone's client id to the new random value.
        aClone.setId( UUID.randomUUID().toString());
        aClone.setTitle( getTitle());
        aClone.setTooltip( getTooltip());
        aClone.setDeletable( isDeletable());
        for (final Map.Entry<StyleType, String> styleTypeStringEntry : this.fStyleMap.entrySet()) {
            aClone.setStyle( styleTypeStringEntry.getKey(), styleTypeStringEntry.getValue());
        }
        return aClone;
    }
}
