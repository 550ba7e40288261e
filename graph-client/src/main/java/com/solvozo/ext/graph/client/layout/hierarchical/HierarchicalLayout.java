/*
 * Lays out a graph hierarchically, one connected hierarchy at a time, with each hierarchy starting
 * at the x returned for the one before it. run groups the vertices reachable from each root, then
 * for each group builds a fresh hierarchy model and runs the cycle, layering, crossing and
 * placement stages in that order. When the parent is a Vertex, placementStage also bends the edges
 * attached to that vertex's children around the ranks in between. With fixRoots set, each
 * hierarchy is then shifted so its root is back at its old position.
 */
package com.solvozo.ext.graph.client.layout.hierarchical;

import com.mxgraph.layout.hierarchical.model.mxGraphHierarchyNode;
import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.mxgraph.view.mxGraph;
import com.solvozo.ext.graph.client.model.cell.Edge;
import com.solvozo.ext.graph.client.model.cell.Vertex;

import javax.swing.SwingConstants;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/*
 * This class extends the com.mxgraph.layout.hierarchical.mxHierarchicalLayout. In this
 * version, the initial y-position and the initial x-position are set
 * automatically, depending on the roots nodes and its locations.
 */
public class HierarchicalLayout extends mxHierarchicalLayout {

	/**
	 * Orders the edges attached to the root's children so that, in each direction, the edges
	 * spanning the fewest ranks come first. It reads the outer model field, so it only fits the
	 * hierarchy currently being placed.
	 */
	private class EdgeComparator implements Comparator<Edge> {

		private Vertex root;

		private EdgeComparator(final Vertex inRoot) {
			super();
			root = inRoot;
		}

		@Override
		public int compare(final Edge inEdge1, final Edge inEdge2) {

			// Check 1: relative ranks of out-edges
			Vertex nonRootVertex = (Vertex) (inEdge1.getSource().getParent() == root ? inEdge1.getTarget().getParent()
					: inEdge1.getSource().getParent());
			// The far vertex is the parent of whichever terminal is not on the root; an edge whose
			// far vertex has no hierarchy node sorts ahead.
			mxGraphHierarchyNode node = model.getVertexMapper().get(nonRootVertex);
			if (node == null) {
				return -1;
			}
			int rank1 = node.minRank;
			// Edges into the root get -1, and all others get maxRank + 1, one step past either end
			// of the ranks.
			int targetRank1 = inEdge1.getTarget().getParent() == root ? -1 : model.maxRank + 1;

			nonRootVertex = (Vertex) (inEdge2.getSource().getParent() == root ? inEdge2.getTarget().getParent() : inEdge2
					.getSource().getParent());
			node = model.getVertexMapper().get(nonRootVertex);
			if (node == null) {
				return 1;
			}
			int rank2 = node.minRank;
			int targetRank2 = inEdge2.getTarget().getParent() == root ? -1 : model.maxRank + 1;

			if (targetRank1 == targetRank2) {
				// This holds for edges leaving the root, which sort by descending rank, e.g. ranks
				// 4, 2, 1 when maxRank is 4. Edges into the root sort by ascending rank, so again
				// the shortest spans lead.
				if (targetRank1 > rank1) {
					return Integer.compare(rank2, rank1);
				}
				return Integer.compare(rank1, rank2);

			}
			// Edges leaving the root come before edges entering it.
			return targetRank1 > targetRank2 ? -1 : 1;
		}
	}

	/**
	 * Whether each hierarchy is moved back so that its root keeps its place.
	 */
	protected boolean fixRoots = false;

	/**
	 * Whether cells keep the order of the graph model while they are ranked.
	 */
	protected boolean deterministic = true;

	/**
	 * Whether ranking starts from the sinks rather than from the roots.
	 */
	protected boolean layoutFromSinks = false;

	public HierarchicalLayout(final mxGraph graph) {
		this(graph, SwingConstants.NORTH);
	}

	public HierarchicalLayout(final mxGraph graph, final int orientation) {
		super(graph);

		this.orientation = orientation;
	}

	/**
	 * Places the current hierarchy from inInitialX and returns where the next one starts: the
	 * placement's limit plus interHierarchySpacing.
	 */
	public double placementStage(final double inInitialX, final Object inParent) {

		CoordinateAssignment placementStage = new CoordinateAssignment(this, intraCellSpacing, interRankCellSpacing,
				orientation, inInitialX, parallelEdgeSpacing);

		placementStage.setFineTuning(fineTuning);
		placementStage.execute(inParent);

		// Layout edge between parent and children
		if (inParent instanceof Vertex) {

			Vertex root = (Vertex) inParent;
			List<Edge> edgesToPosition = new ArrayList<Edge>();
			for (int i = 0; i < root.getChildCount(); i++) {

				mxICell childAt = root.getChildAt(i);
				if (childAt instanceof Edge) {

					Edge edge = (Edge) childAt;
					// Only edges that have an end on a direct child of root are rerouted.
					if (edge.getSource().getParent() == root || edge.getTarget().getParent() == root) {

						edgesToPosition.add(edge);
					}
				}
			}

			double[] rankTopY = placementStage.getTopYRanks();
			double[] rankBottomY = placementStage.getBottomYRanks();
			// Max/min y of each rank (assumes drawing left to right)
			// Defines channel available for edge routing in each rank
			Map<Integer, Double> topRank = new HashMap<Integer, Double>();
			for (int i = 0; i < rankTopY.length; i++) {
				topRank.put(i, rankTopY[i]);
			}
			// Key -1 holds the value just past rank 0, offset by the parent border, so that the i
			// - 1 lookup below resolves when i is 0.
			topRank.put(-1, rankBottomY[0] + this.getParentBorder());

			Map<Integer, Double> bottomRank = new HashMap<Integer, Double>();
			for (int i = 0; i < rankBottomY.length; i++) {
				bottomRank.put(i, rankBottomY[i]);
			}
			// In the same way, the key after the last rank serves the i + 1 lookup at the last
			// rank.
			bottomRank.put(bottomRank.size(), rankTopY[rankTopY.length - 1] - this.getParentBorder());

			// Available x values on the top and bottom channel in each rank
			double[] aboveMinimumXValues = new double[model.maxRank + 1];
			// MAX_VALUE lets the first vertex of each rank set the minimum, while
			// belowMaximumXValues starts at 0.
			Arrays.fill(aboveMinimumXValues, Double.MAX_VALUE);
			double[] belowMaximumXValues = new double[model.maxRank + 1];

			for (int i = 0; i <= model.maxRank; i++) {

				for (Map.Entry<Object, mxGraphHierarchyNode> hierarchyNode : model.getVertexMapper().entrySet()) {
					if (hierarchyNode.getValue().getRankValue() == i) {

						Vertex vertex = (Vertex) hierarchyNode.getKey();
						aboveMinimumXValues[i] = Math.min(aboveMinimumXValues[i], vertex.getGeometry().getY());
						belowMaximumXValues[i] = Math.max(belowMaximumXValues[i], vertex.getGeometry().getY()
								+ vertex.getGeometry().getHeight());
					}
				}
			}

			// Sort the edges
			Collections.sort(edgesToPosition, new EdgeComparator(root));

			// Order matters here, because each routed edge pushes its rank's slot outward by
			// parallelEdgeSpacing, so earlier edges sit nearest the vertices.
			for (Edge realEdge : edgesToPosition) {

				Vertex nonRootVertex = (Vertex) (realEdge.getSource().getParent() == root ? realEdge
						.getTarget().getParent() : realEdge.getSource().getParent());
				mxGraphHierarchyNode node = model.getVertexMapper().get(nonRootVertex);
				// prevent null pointer exception, probably because this is a
				// dummy node
				int rank = node != null ? node.minRank : 0;
				int targetRank = realEdge.getTarget().getParent() == root ? -1 : model.maxRank + 1;

				// If not in an adjacent rank, add edge points corresponding to ranks in between
				if (!(rank == 0 && targetRank == -1) && !(rank == model.maxRank && targetRank == model.maxRank + 1)) {

					// Edges from rank 0 into the root, or from maxRank out of it, have no rank in
					// between and keep their geometry.
					List<mxPoint> newPoints = new ArrayList<mxPoint>();
					// Visits only the ranks strictly between the far vertex and the root's side,
					// going down and adding two points per rank; e.g. rank 3 into the root visits
					// ranks 2, 1 and 0.
					for (int i = Math.max(rank, targetRank) - 1; i > Math.min(rank, targetRank); i--) {
						if (i >= 0 && i <= model.maxRank) {

							// Middle of channel
							double topChannelY = (topRank.get(i) + bottomRank.get(i + 1)) / 2.0;
							double bottomChannelY = (topRank.get(i - 1) + bottomRank.get(i)) / 2.0;

							// Check whether edge from above
							mxGeometry nonRootVertexGeometry = nonRootVertex.getGeometry();
							mxGeometry rootVertexGeometry = root.getGeometry();
							double nonRootVertexCenter = (nonRootVertexGeometry.getY() * 2 + nonRootVertexGeometry
									.getHeight()) / 2;
							double rootCenter = (rootVertexGeometry.getY() * 2 + rootVertexGeometry.getHeight()) / 2;

							// With parallelEdgeSpacing 10 and a rank minimum of 50, successive
							// edges from above get slots 40, then 30.
							boolean above = (nonRootVertexCenter < rootCenter);
							double newX = 0;
							if (above) {
								newX = aboveMinimumXValues[i] - parallelEdgeSpacing;
								aboveMinimumXValues[i] = newX;
							} else {
								newX = belowMaximumXValues[i] + parallelEdgeSpacing;
								belowMaximumXValues[i] = newX;
							}
							// The channel value becomes the point's x and the slot becomes its y,
							// which fits the left-to-right drawing noted above.
							newPoints.add(new mxPoint(topChannelY, newX));
							newPoints.add(new mxPoint(bottomChannelY, newX));
						}
					}

					mxGeometry geometry = getGraph().getModel().getGeometry(realEdge);
					getGraph().setCellStyles(mxConstants.STYLE_NOEDGESTYLE, "1", new Object[] { realEdge });
					getGraph().setCellStyles(mxConstants.STYLE_ORTHOGONAL, "1", new Object[] { realEdge });
					if (geometry == null) {
						geometry = new mxGeometry();
						geometry.setRelative(true);
					} else {
						// Cloned, then stored through the model's setGeometry rather than edited
						// in place.
						geometry = (mxGeometry) geometry.clone();
					}

					geometry.setPoints(newPoints);
					getGraph().getModel().setGeometry(realEdge, geometry);
				}
			}
		}

		return placementStage.getLimitX() + interHierarchySpacing;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mxgraph.layout.hierarchical.mxHierarchicalLayout#run(java.lang.Object)
	 */
	@Override
	public void run(final Object parent) {

		// Each set is one hierarchy: every vertex reachable from a root through connections in
		// either direction.
		List<Set<Object>> hierarchyVertices = new ArrayList<Set<Object>>();
		List<Object> fixedRoots = null;
		List<Point2D> rootLocations = null;
		List<Set<Object>> affectedEdges = null;

		// The graph library leaves the roots to the layout; the graph finds them through ports.
		if (roots == null) {
			roots = graph.findTreeRoots(parent);
		}

		// These lists run in parallel, one entry per hierarchy, and are only touched under this
		// same check.
		if (fixRoots) {

			fixedRoots = new ArrayList<Object>();
			rootLocations = new ArrayList<Point2D>();
			affectedEdges = new ArrayList<Set<Object>>();
		}

		for (int i = 0; i < roots.size(); i++) {

			Set<Object> vertexSet = null;

			boolean newHierarchy = true;
			Iterator<Set<Object>> iter = hierarchyVertices.iterator();
			// A root that an earlier root already reached joins that hierarchy instead of starting
			// a new one.
			while (newHierarchy && iter.hasNext()) {
				if (iter.next().contains(roots.get(i))) {
					newHierarchy = false;
				}
			}

			if (newHierarchy) {
				Stack<Object> cellsStack = new Stack<Object>();
				cellsStack.push(roots.get(i));

				Set<Object> edgeSet = null;

				if (fixRoots) {

					fixedRoots.add(roots.get(i));

					Point2D location = getVertexBounds(roots.get(i)).getPoint();
					rootLocations.add(location);

					edgeSet = new HashSet<Object>();
				}

				vertexSet = new HashSet<Object>();

				// Depth-first search; a cell may be pushed twice before it is visited, and the
				// contains check on pop skips the repeat.
				while (!cellsStack.isEmpty()) {

					Object cell = cellsStack.pop();

					if (!vertexSet.contains(cell)) {

						vertexSet.add(cell);

						if (fixRoots) {
							// Collect incoming edges so they can be moved along with the hierarchy
							edgeSet.addAll(Arrays.asList(graph.getIncomingEdges(cell, parent)));
						}

						Object[] conns = graph.getConnections(cell, parent);
						Object[] cells = graph.getOpposites(conns, cell);

						for (int j = 0; j < cells.length; j++) {

							if (!vertexSet.contains(cells[j])) {

								cellsStack.push(cells[j]);
							}
						}
					}
				}

				hierarchyVertices.add(vertexSet);

				if (fixRoots) {

					affectedEdges.add(edgeSet);
				}
			}
		}

		// Perform a layout for each separate hierarchy

		double initialX = 0.0;

		Iterator<Set<Object>> iter = hierarchyVertices.iterator();

		int i = 0;

		while (iter.hasNext()) {

			Set<Object> vertexSet = iter.next();

			// A new model for each hierarchy, built from its vertices but given the full roots
			// list; the four stages below all work on it.
			model = new GraphHierarchyModel(this, vertexSet.toArray(), roots, parent, false, deterministic,
					layoutFromSinks);

			cycleStage(parent);
			layeringStage();
			crossingStage(parent);
			initialX = placementStage(initialX, parent);

			if (fixRoots) {

				Object root = fixedRoots.get(i);
				Point2D oldLocation = rootLocations.get(i);
				Point2D newLocation = graph.getModel().getGeometry(root).getPoint();

				// The offset that moves the laid-out root back to its recorded point, applied to
				// the hierarchy's vertices and then to its collected incoming edges.
				double diffX = oldLocation.getX() - newLocation.getX();
				double diffY = oldLocation.getY() - newLocation.getY();

				graph.moveCells(vertexSet.toArray(), diffX, diffY);

				// i advances only here, which fits the parallel lists being filled only when
				// fixRoots is set.
				Set<Object> connectedEdges = affectedEdges.get(i++);

				graph.moveCells(connectedEdges.toArray(), diffX, diffY);
			}
		}
	}

}
