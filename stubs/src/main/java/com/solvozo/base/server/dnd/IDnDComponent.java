package com.solvozo.base.server.dnd;

import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.shared.internal.Anything;

/**
 * Stand-in of the host's drag source component: its transfer handler, and its drag data rebuilt from
 * what the client sent.
 */
public interface IDnDComponent {

    TransferHandler getTransferHandler();

    IDnDData restoreDnDSourceData(Anything inDragData);
}
