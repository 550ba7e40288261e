/*
 * Names of edge routing styles, given as lower camel case constants.
 */
package com.solvozo.ext.graph.shared;

public enum EdgeStyle
{
   entityRelation,
   loop,
   elbowConnector,
   sideToSide,
   topToBottom,
   orthConnector
   
}
