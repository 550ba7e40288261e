/*
 * Small vertex cell that shows an expand image and cannot take edges. It sits at x 16 and y 5 in a
 * 7 by 7 box, which matches the collapsed position applyState uses.
 */
package com.solvozo.ext.graph.client.model.cell;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;

public class VertexExpandIcon extends mxCell
{
    private static final long serialVersionUID = 1L;
    
    public VertexExpandIcon()
    {
        super(null, new mxGeometry(Vertex.ICON_COLLAPSED_OFFSET,
                Vertex.ICON_EXPANDED_OFFSET, 7, 7), 
                "icon;image=/shapes/expand.gif;movable=0;resizable=0;imageWidth=9;imageHeight=9;shadow=0");
        setVisible(true);
        setVertex(true);
        setConnectable(false);
    }
}
