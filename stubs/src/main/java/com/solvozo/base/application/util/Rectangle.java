package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * Stand-in of the host's server rectangle, which crosses to and from a java.awt.Rectangle.
 */
public class Rectangle implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int fX;
    private final int fY;
    private final int fWidth;
    private final int fHeight;

    public Rectangle(int inX, int inY, int inWidth, int inHeight) {
        fX = inX;
        fY = inY;
        fWidth = inWidth;
        fHeight = inHeight;
    }

    public int getX() {
        return fX;
    }

    public int getY() {
        return fY;
    }

    public int getWidth() {
        return fWidth;
    }

    public int getHeight() {
        return fHeight;
    }

    @Override
    public boolean equals(Object inOther) {
        if (!(inOther instanceof Rectangle)) {
            return false;
        }
        Rectangle other = (Rectangle) inOther;
        return fX == other.fX && fY == other.fY && fWidth == other.fWidth && fHeight == other.fHeight;
    }

    @Override
    public int hashCode() {
        return ((fX * 31 + fY) * 31 + fWidth) * 31 + fHeight;
    }

    @Override
    public String toString() {
        return "[" + fX + ", " + fY + ", " + fWidth + " x " + fHeight + "]";
    }
}
