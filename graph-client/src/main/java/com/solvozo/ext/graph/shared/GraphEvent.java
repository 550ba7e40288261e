/*
 * Identifiers for graph events; the enum carries no data beyond its constants.
 */
package com.solvozo.ext.graph.shared;

public enum GraphEvent
{
    PaletteSelection, Palette, GraphCopyPaste
}
