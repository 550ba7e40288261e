package com.solvozo.ext.graph.event;

import java.io.Serializable;

public interface IGraphExportListener extends Serializable {
	/**
	 * Receive the resulting graph array once the generation as been completed.
	 * 
	 * @param inValue
	 */
	void receiveBytes(byte[] inValue);
}
