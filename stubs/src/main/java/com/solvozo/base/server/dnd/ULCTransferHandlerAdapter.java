package com.solvozo.base.server.dnd;

import com.solvozo.base.application.ULCProxy;

/**
 * Stand-in of the host's transfer handler adapter: the proxy through which the client reports drops.
 */
public class ULCTransferHandlerAdapter extends ULCProxy {
    private static final long serialVersionUID = 1L;

    private final int fSourceActions;
    private final int fTargetActions;

    public ULCTransferHandlerAdapter(int inSourceActions, int inTargetActions) {
        fSourceActions = inSourceActions;
        fTargetActions = inTargetActions;
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        createStateUI(new Object[]{fSourceActions, fTargetActions});
    }

    @Override
    protected String typeString() {
        return "com.solvozo.base.client.dnd.UITransferHandlerAdapter";
    }
}
