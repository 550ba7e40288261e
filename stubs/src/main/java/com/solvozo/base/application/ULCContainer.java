package com.solvozo.base.application;

/**
 * Stand-in of the host's server container component.
 */
public abstract class ULCContainer extends ULCComponent {
    private static final long serialVersionUID = 1L;
}
