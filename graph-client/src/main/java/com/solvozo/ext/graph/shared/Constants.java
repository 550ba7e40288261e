/*
 * Integer codes 0 to 3 for layout kinds; the class cannot be instantiated.
 */
package com.solvozo.ext.graph.shared;

public abstract class Constants {

	public static final int COMPACT_TREE_LAYOUT = 0;
	public static final int ORGANIC_LAYOUT = 1;
	public static final int HIERARCH_LAYOUT = 2;
	public static final int STACKLAYOUT = 3;
	
	private Constants(){
		
	}
	
}
