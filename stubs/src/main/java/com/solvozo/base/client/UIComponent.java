package com.solvozo.base.client;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Stand-in of the host's client component: a proxy whose basic object is a Swing component, with the
 * popup menu that the server half set.
 */
public abstract class UIComponent extends UIProxy {
    private UIPopupMenu fComponentPopupMenu;

    public JComponent getBasicComponent() {
        return (JComponent) getBasicObject();
    }

    public void setComponentPopupMenu(UIPopupMenu inComponentPopupMenu) {
        fComponentPopupMenu = inComponentPopupMenu;
    }

    public void showPopupMenu(MouseEvent inEvent) {
        if (fComponentPopupMenu != null) {
            ((JPopupMenu) fComponentPopupMenu.getBasicObject()).show(inEvent.getComponent(), inEvent.getX(), inEvent.getY());
        }
    }
}
