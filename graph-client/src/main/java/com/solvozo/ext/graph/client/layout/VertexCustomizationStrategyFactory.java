/*
 * Maps shape names to vertex customization strategies through one shared instance, which starts
 * with a swimlane strategy. Lookups of unknown shapes fall back to a strategy whose resize step
 * does nothing, and each further shape can be registered once.
 */
package com.solvozo.ext.graph.client.layout;

import com.solvozo.ext.graph.client.UIGraph;
import com.solvozo.ext.graph.client.model.cell.Vertex;

import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.Map;

/**
 * Shape (as string) &rarr; IVertexCustomizationStrategy
 */
public class VertexCustomizationStrategyFactory {

	private static final VertexCustomizationStrategyFactory INSTANCE = new VertexCustomizationStrategyFactory();

	public static VertexCustomizationStrategyFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Strategies keyed by shape name; registerStrategy locks on this map while it writes.
	 */
	private final Map<String, IVertexCustomizationStrategy> fStrategies;

	private VertexCustomizationStrategyFactory() {

		fStrategies = new HashMap<String, IVertexCustomizationStrategy>();
		fStrategies.put("swimlane", new SwimlaneCustomizationStrategy());
	}

	public IVertexCustomizationStrategy getStrategy(final String inShape) {

		IVertexCustomizationStrategy strategy = fStrategies.get(inShape);

		// An unregistered shape gets a new no-op strategy on every call, and it is not stored, so
		// registerStrategy can still add that shape later.
		if (strategy == null) {

			strategy = new AbstractVertexCustomizationStrategy() {

				@Override
				protected void doResizeVertex(final Vertex inVertex, final UIGraph.BasicGraph inGraph,
						final FontMetrics inFontMetrics) {
				}
			};
		}

		return strategy;
	}

	public void registerStrategy(final String inShapeName, final IVertexCustomizationStrategy inStrategy) {

		synchronized (fStrategies) {

			// A second registration under the same name fails instead of replacing the first, and
			// this includes the built-in swimlane entry.
			if (fStrategies.keySet().contains(inShapeName)) {

				throw new IllegalArgumentException("Shape with name " + inShapeName + " already registered.");
			}
			fStrategies.put(inShapeName, inStrategy);
		}
	}

}
