package com.solvozo.base.client.dnd;

/**
 * Stand-in of the host's client data flavors: the drag source's data.
 */
public final class DataFlavor {
    public static final java.awt.datatransfer.DataFlavor DRAG_FLAVOR = new java.awt.datatransfer.DataFlavor(IDnDData.class, "drag data");

    private DataFlavor() {
    }
}
