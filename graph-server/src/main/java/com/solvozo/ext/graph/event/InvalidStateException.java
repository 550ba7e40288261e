/*
 * Checked exception that adds nothing beyond the message passed to its constructor.
 */
package com.solvozo.ext.graph.event;

public class InvalidStateException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidStateException(String inMessage) {
		super(inMessage);
	}

}
