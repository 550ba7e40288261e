package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * Stand-in of the host's server point, which the client sends as a java.awt.Point.
 */
public class Point implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int fX;
    private final int fY;

    public Point(int inX, int inY) {
        fX = inX;
        fY = inY;
    }

    public int getX() {
        return fX;
    }

    public int getY() {
        return fY;
    }

    @Override
    public String toString() {
        return "(" + fX + ", " + fY + ")";
    }
}
