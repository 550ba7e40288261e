package com.solvozo.ext.graph.client.layout;

import com.mxgraph.layout.mxGraphLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.view.mxGraph;

/**
 * Moves all children of the laid out parent to the origin.
 */
public class NullLayout extends mxGraphLayout {

  public NullLayout(mxGraph inGraph) {
    super(inGraph);
  }

  /**
   * Executes the layout for the children of the specified parent.
   *
   * @param inParent
   *            Parent cell that contains the children to be layed out.
   */
  @Override
  public void execute(Object inParent) {
    mxCell parentCell = (mxCell)inParent;
    for (int i = 0; i < parentCell.getChildCount(); i++) {
      layout(parentCell.getChildAt(i));
    }
  }

  private void layout(mxICell inTarget) {
    mxGeometry geometry = (mxGeometry) inTarget.getGeometry().clone();
    geometry.setX(0);
    geometry.setY(0);
    // A new geometry, written back through the model, so the change is recorded as a model change.
    getGraph().getModel().setGeometry(inTarget, geometry);

  }
}
