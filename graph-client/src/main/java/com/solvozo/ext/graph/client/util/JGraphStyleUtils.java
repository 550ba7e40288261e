/*
 * Reads a cell's resolved style from the graph and returns its shape entry as a string.
 */
package com.solvozo.ext.graph.client.util;

import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.view.mxGraph;

import java.util.Map;

public class JGraphStyleUtils {

	private JGraphStyleUtils() {
		super();
	}
	
	public static String getShapeType(mxICell inCell, mxGraph inGraph) {
		Map<String, Object> cellStyle = inGraph.getCellStyle(inCell);

		for (Map.Entry<String, Object> styleElement : cellStyle.entrySet()) {
			if (styleElement.getKey().equals(mxConstants.STYLE_SHAPE)) {
				return (String) styleElement.getValue();
			}
		}

		// Reached when the style has no shape key, including when the style map is empty.
		throw new IllegalStateException("No shape type found");
	}
}
