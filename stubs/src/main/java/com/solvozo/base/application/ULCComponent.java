package com.solvozo.base.application;

/**
 * Stand-in of the host's server component: a proxy that can carry a popup menu.
 */
public abstract class ULCComponent extends ULCProxy {
    private static final long serialVersionUID = 1L;

    private ULCPopupMenu fComponentPopupMenu;

    protected String getPropertyPrefix() {
        return "Component";
    }

    public void setComponentPopupMenu(ULCPopupMenu inComponentPopupMenu) {
        fComponentPopupMenu = (ULCPopupMenu) setStateUI("componentPopupMenu", fComponentPopupMenu, inComponentPopupMenu);
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI("componentPopupMenu", null, fComponentPopupMenu);
    }

    public static class ULCComponentDispatcher extends ULCProxyDispatcher {
        private static final long serialVersionUID = 1L;

        public ULCComponentDispatcher(ULCComponent inComponent) {
            super(inComponent);
        }
    }
}
