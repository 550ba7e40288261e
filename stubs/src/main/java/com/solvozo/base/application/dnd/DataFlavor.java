package com.solvozo.base.application.dnd;

import java.io.Serializable;

/**
 * Stand-in of the host's server data flavors: what was dropped, and the drag source's data.
 */
public final class DataFlavor implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final DataFlavor DROP_FLAVOR = new DataFlavor();
    public static final DataFlavor DRAG_FLAVOR = new DataFlavor();

    private DataFlavor() {
    }
}
