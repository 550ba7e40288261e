/*
 * Maps a layout name to a new JGraphX layout bound to the component's graph, and returns null for
 * a null or unknown name. Partition and stack layouts take their container size from the
 * component's getLayoutAreaSize rather than from the parent cell.
 */
package com.solvozo.ext.graph.client.layout;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.layout.mxCircleLayout;
import com.mxgraph.layout.mxCompactTreeLayout;
import com.mxgraph.layout.mxEdgeLabelLayout;
import com.mxgraph.layout.mxIGraphLayout;
import com.mxgraph.layout.mxOrganicLayout;
import com.mxgraph.layout.mxParallelEdgeLayout;
import com.mxgraph.layout.mxPartitionLayout;
import com.mxgraph.layout.mxStackLayout;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxGraph;

import javax.swing.SwingConstants;

public class LayoutFactory {

  private LayoutFactory() {
  }

  public static mxIGraphLayout getLayout(String inLayoutName, final mxGraphComponent inGraphComponent) {
    // Stays null when no branch matches.
    mxIGraphLayout layout = null;
    if (inLayoutName != null) {
      mxGraph graph = inGraphComponent.getGraph();

      if ("verticalHierarchical".equals(inLayoutName)) {
        layout = new mxHierarchicalLayout(graph);
      }
      else if ("horizontalHierarchical".equals(inLayoutName)) {
        // WEST orientation lays the hierarchy out left to right instead of the default top-down.
        layout = new mxHierarchicalLayout(graph, SwingConstants.WEST);
      }
      else if ("verticalTree".equals(inLayoutName)) {
        // The boolean is the horizontal flag: false grows the tree downwards and true grows it
        // sideways.
        layout = new mxCompactTreeLayout(graph, false);
      }
      else if ("horizontalTree".equals(inLayoutName)) {
        layout = new mxCompactTreeLayout(graph, true);
      }
      else if ("parallelEdges".equals(inLayoutName)) {
        layout = new mxParallelEdgeLayout(graph);
      }
      else if ("placeEdgeLabels".equals(inLayoutName)) {
        layout = new mxEdgeLabelLayout(graph);
      }
      else if ("organic".equals(inLayoutName)) {
        layout = new mxOrganicLayout(graph);
      }
      // This chain starts a new if instead of continuing the one above; because every name
      // differs, at most one branch across both chains assigns the layout.
      if ("verticalPartition".equals(inLayoutName)) {
        layout = new mxPartitionLayout(graph, false) {
          @Override
          public mxRectangle getContainerSize() {
            // Uses the area the component reports instead of the parent cell's geometry as the
            // space to divide.
            return inGraphComponent.getLayoutAreaSize();
          }
        };
      }
      else if ("horizontalPartition".equals(inLayoutName)) {
        layout = new mxPartitionLayout(graph, true) {
          @Override
          public mxRectangle getContainerSize() {
            return inGraphComponent.getLayoutAreaSize();
          }
        };
      }
      else if ("verticalStack".equals(inLayoutName)) {
        layout = new mxStackLayout(graph, false) {
          @Override
          public mxRectangle getContainerSize() {
            return inGraphComponent.getLayoutAreaSize();
          }
        };
      }
      else if ("horizontalStack".equals(inLayoutName)) {
        layout = new mxStackLayout(graph, true) {
          @Override
          public mxRectangle getContainerSize() {
            return inGraphComponent.getLayoutAreaSize();
          }
        };
      }
      else if ("circle".equals(inLayoutName)) {
        layout = new mxCircleLayout(graph);
      }
    }
    return layout;
  }
}
