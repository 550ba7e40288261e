package com.solvozo.base.client;

import javax.swing.JPopupMenu;

/**
 * Stand-in of the host's client popup menu: a JPopupMenu with the given item labels.
 */
public class UIPopupMenu extends UIComponent {

    @Override
    protected Object createBasicObject(Object[] inArguments) {
        JPopupMenu menu = new JPopupMenu();
        for (Object item : inArguments) {
            menu.add((String) item);
        }
        return menu;
    }
}
