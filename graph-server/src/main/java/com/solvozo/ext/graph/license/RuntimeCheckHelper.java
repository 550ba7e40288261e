/*
 * Gives the license runtime check fixed product details through IRuntimeCheckHelper. Every method
 * returns a constant string, except supportsSubsidiary, which returns true.
 */
package com.solvozo.ext.graph.license;

import com.solvozo.license.base.runtimecheck.IRuntimeCheckHelper;

public class RuntimeCheckHelper implements IRuntimeCheckHelper {

	@Override
	public boolean supportsSubsidiary() {
		return true;
	}

	@Override
	public String getULCVersion() {
		return "7.1";
	}

	@Override
	public String getNormalizedProductName() {
		return "Graph";
	}

	@Override
	public String getProductName() {
		return "ULC Graph";
	}

	@Override
	public String getVersion() {
		return "1.0.0";
	}

}
