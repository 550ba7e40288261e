/*
 * Vertex display states; a Vertex starts in COLLAPSED.
 */
package com.solvozo.ext.graph.shared;

public enum CollapseState {
	FOLDED, EXPANDED, COLLAPSED
}
