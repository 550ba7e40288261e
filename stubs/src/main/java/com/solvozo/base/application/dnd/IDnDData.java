package com.solvozo.base.application.dnd;

/**
 * Stand-in of the host's server drag data, as a drag source restores it.
 */
public interface IDnDData {
}
