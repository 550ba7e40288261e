package com.solvozo.base.client.dnd;

import java.awt.dnd.DropTarget;

/**
 * Stand-in of the host's drop target that takes no drops.
 */
public class NoDropTarget extends DropTarget {
    private static final long serialVersionUID = 1L;
}
