package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIProxy;

/**
 * Stand-in of the host's client transfer handler adapter: its basic object is the source and target
 * actions that the server half sent.
 */
public class UITransferHandlerAdapter extends UIProxy {

    @Override
    protected Object createBasicObject(Object[] inArguments) {
        return inArguments;
    }
}
