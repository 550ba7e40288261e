package com.solvozo.ext.graph.client;

import com.mxgraph.swing.mxGraphOutline;
import com.solvozo.base.client.UIComponent;

/**
 * UIGraphOutline shows an overview of a graph component, which follows that component's graph.
 */
public class UIGraphOutline extends UIComponent {

    @Override
    protected Object createBasicObject(Object[] inArguments) {
        // The first argument must be a UIGraphComponent; the outline follows its Swing graph
        // component.
        return new mxGraphOutline(((UIGraphComponent) inArguments[0]).getBasicComponent());
    }
}
