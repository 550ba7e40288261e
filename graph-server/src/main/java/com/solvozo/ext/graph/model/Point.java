/*
 * Holds one immutable x/y control point of an edge, copied by value. Two points are equal when
 * Double.compare finds both coordinates the same, so NaN equals NaN but 0.0 differs from -0.0, and
 * hashCode agrees with that.
 */
package com.solvozo.ext.graph.model;

import java.io.Serializable;

/**
 * A control point of an edge, which the client shows as an mxPoint.
 */
public class Point implements Serializable {

	private static final long serialVersionUID = 1L;

	private final double fX;
	private final double fY;

	public Point(double inX, double inY) {
		fX = inX;
		fY = inY;
	}

	public double getX() {
		return fX;
	}

	public double getY() {
		return fY;
	}

	@Override
	public boolean equals(Object inOther) {
		if (!(inOther instanceof Point)) {
			return false;
		}
		Point other = (Point) inOther;
		return Double.compare(fX, other.fX) == 0 && Double.compare(fY, other.fY) == 0;
	}

	@Override
	public int hashCode() {
		// Multiplies the x hash by 31 before adding the y hash, so swapped coordinates such as (1,
		// 2) and (2, 1) usually hash differently.
		return Double.hashCode(fX) * 31 + Double.hashCode(fY);
	}

	@Override
	public String toString() {
		return "(" + fX + ", " + fY + ")";
	}
}
