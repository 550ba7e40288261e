package com.solvozo.license.base.runtimecheck;

/**
 * Stand-in of the host's licence runtime interface: the product identity that a helper reports.
 * The interface alone; no licence check is written here.
 */
public interface IRuntimeCheckHelper {

    boolean supportsSubsidiary();

    String getULCVersion();

    String getNormalizedProductName();

    String getProductName();

    String getVersion();
}
