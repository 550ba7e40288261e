/*
 * Port directions; Vertex filters its ports by this value.
 */
package com.solvozo.ext.graph.shared;

public enum PortType
{
    IN, OUT, REPLICATE_OUT, REPLICATE_IN
    
}
