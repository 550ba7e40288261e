/*
 * Checked exception that holds only a message and adds no state of its own.
 */
package com.solvozo.ext.graph.event;

public class DuplicateIdException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicateIdException(String inMessage) {
		super(inMessage);
	}
}
