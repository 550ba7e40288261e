package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.internal.Anything;

/**
 * Stand-in of the host's client drag data for a text.
 */
public class DnDData implements IDnDData {
    private final String fTextualRepresentation;

    public DnDData(String inTextualRepresentation) {
        fTextualRepresentation = inTextualRepresentation;
    }

    public String getTextualRepresentation() {
        return fTextualRepresentation;
    }

    @Override
    public UIComponent getComponent() {
        return null;
    }

    @Override
    public Anything toAnything() {
        Anything anything = new Anything();
        anything.put("text", fTextualRepresentation);
        return anything;
    }
}
