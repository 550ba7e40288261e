/*
 * Nine colour keys: a stroke, fill and gradient key for each of three port states.
 */
package com.solvozo.ext.graph.shared;

public enum PortColor
{
	missingStroke,missingFill,missingGradient,
	allowedStroke,allowedFill,allowedGradient,
	fullStroke,fullFill,fullGradient
	
}
