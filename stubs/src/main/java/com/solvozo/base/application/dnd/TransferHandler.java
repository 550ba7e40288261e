package com.solvozo.base.application.dnd;

import com.solvozo.base.application.ULCComponent;

import java.io.Serializable;

/**
 * Stand-in of the host's server transfer handler: by default it neither drags nor takes drops.
 */
public class TransferHandler implements Serializable {
    private static final long serialVersionUID = 1L;

    public int getSourceActions(ULCComponent inComponent) {
        return 0;
    }

    public int getTargetActions(ULCComponent inComponent) {
        return 0;
    }

    public boolean importData(ULCComponent inTargetComponent, Transferable inTransferable) {
        return false;
    }

    public void exportDone(ULCComponent inSourceComponent, Transferable inTransferable, int inDropAction) {
    }
}
