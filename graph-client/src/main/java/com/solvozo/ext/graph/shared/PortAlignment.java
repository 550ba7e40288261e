/*
 * Side of a vertex that a port sits on; Vertex filters its ports by this value.
 */
package com.solvozo.ext.graph.shared;

public enum PortAlignment
{
   LEFT,RIGHT,TOP,BOTTOM
}
