/*
 * Generic base type that the edge, port and vertex client coders extend.
 */
package com.solvozo.ext.graph.client.coder;

import com.solvozo.base.shared.IStreamCoder;

public abstract class AbstractClientCoder <T> implements IStreamCoder<T>{
	private static final long serialVersionUID = 1L;

	
}
