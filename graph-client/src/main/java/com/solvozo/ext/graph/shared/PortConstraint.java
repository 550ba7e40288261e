/*
 * Mutable value naming which connectable class a port accepts and how many, as a minimum and a
 * maximum count. Equality and the hash code use all three fields, and clone yields a separate
 * copy.
 */
package com.solvozo.ext.graph.shared;

import java.io.Serializable;

public final class PortConstraint implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private int fCardinalityMin;
    private int fCardinalityMax;
    private String fConnectableClass;

    /**
     * No check is made that the minimum is at most the maximum or that the counts are
     * non-negative.
     */
    public PortConstraint(String inConnectableClass, int inCardinalityMin, int inCardinalityMax)
    {
        fConnectableClass = inConnectableClass;
        fCardinalityMin = inCardinalityMin;
        fCardinalityMax = inCardinalityMax;
    }

    public int getCardinalityMin()
    {
        return fCardinalityMin;
    }

    public void setCardinalityMin(int inCardinalityMin)
    {
        this.fCardinalityMin = inCardinalityMin;
    }

    public int getCardinalityMax()
    {
        return fCardinalityMax;
    }

    public void setCardinalityMax(int inCardinalityMax)
    {
        this.fCardinalityMax = inCardinalityMax;
    }

    public String getConnectableClass()
    {
        return fConnectableClass;
    }

    public void setConnectableClass(String inConnectableClass)
    {
        fConnectableClass = inConnectableClass;
    }

    /**
     * The class may be null, and two null classes count as equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof PortConstraint))
            return false;

        PortConstraint that = (PortConstraint) o;

        if (fCardinalityMax != that.fCardinalityMax)
            return false;
        if (fCardinalityMin != that.fCardinalityMin)
            return false;
        if (fConnectableClass != null ? !fConnectableClass.equals(that.fConnectableClass)
                : that.fConnectableClass != null)
            return false;

        return true;
    }

    /**
     * Mixes the fields with factor 31; for example, min 0, max 1 and a null class give
     * (0*31+1)*31+0 = 31. Because setters change these fields, a constraint changed while held in
     * a hash set stays filed under its old hash.
     */
    @Override
    public int hashCode()
    {
        int result = fCardinalityMin;
        result = 31 * result + fCardinalityMax;
        result = 31 * result + (fConnectableClass != null ? fConnectableClass.hashCode() : 0);
        return result;
    }

    /**
     * super.clone already copies all three fields, and the setter calls write the same values
     * again. The class string is shared between the copies, and strings cannot change.
     */
    @Override
    public PortConstraint clone() throws CloneNotSupportedException
    {
        PortConstraint clone = (PortConstraint) super.clone();
        clone.setCardinalityMin(getCardinalityMin());
        clone.setCardinalityMax(getCardinalityMax());
        clone.setConnectableClass(getConnectableClass());
        return clone;
    }
}
