package com.solvozo.base.application;

/**
 * Stand-in of the host's popup menu: its item labels, shown by the client as a JPopupMenu.
 */
public class ULCPopupMenu extends ULCComponent {
    private static final long serialVersionUID = 1L;

    private final String[] fItems;

    public ULCPopupMenu(String... inItems) {
        fItems = inItems;
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        createStateUI(fItems);
    }

    @Override
    protected String typeString() {
        return "com.solvozo.base.client.UIPopupMenu";
    }
}
