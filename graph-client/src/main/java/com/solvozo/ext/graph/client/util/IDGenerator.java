/*
 * Single shared instance that returns a new random UUID string on each getId call.
 */
package com.solvozo.ext.graph.client.util;

import java.util.UUID;

public class IDGenerator {

	private static final IDGenerator fIDGenerator = new IDGenerator();
	
	private IDGenerator(){
		
	}
	
	public static IDGenerator getInstance(){
		return fIDGenerator;
	}
	
	public String getId(){
		return UUID.randomUUID().toString();
	}
}
