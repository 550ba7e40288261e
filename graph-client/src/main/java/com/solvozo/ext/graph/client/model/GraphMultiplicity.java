/*
 * Validates a proposed edge between two Port cells in a JGraphX graph, as an mxMultiplicity bound
 * to one port id and one port class. check returns null to accept the edge or a localized message
 * to refuse it. It tests in order: both ends are exactly Port, both have constraints, the rule
 * applies, and the ports sit on different vertices. It then judges nested vertices by port type,
 * or sibling vertices by type, edge count and neighbour class. checkType reads the port class from
 * each cell's PortMetaData, and every message comes from one resource bundle.
 */
package com.solvozo.ext.graph.client.model;

import com.canoo.common.logging.Logger;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxMultiplicity;
import com.solvozo.ext.graph.client.model.cell.CellMetaData;
import com.solvozo.ext.graph.client.model.cell.Port;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortType;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

public class GraphMultiplicity extends mxMultiplicity
{
	private static final Logger LOG = Logger.getLogger(GraphMultiplicity.class);

	/**
	 * Id of the port cell this rule is bound to; edges whose source is any other cell get no
	 * objection from this rule.
	 */
	private final String fPortId;

	public GraphMultiplicity(String inId, boolean inSource, String inType, String inAttr, String inValue, int inMin, String inMax,
			Collection<String> inValidNeighbors, String inCountError, String inTypeError, boolean inValidNeighborsAllowed)
	{
		super(inSource, inType, inAttr, inValue, inMin, inMax, inValidNeighbors, inCountError, inTypeError, inValidNeighborsAllowed);
		fPortId = inId;
	}

	/**
	 * Creates a source multiplicity from the cardinality and connectable class of a port constraint.
	 */
	public GraphMultiplicity(String inId, String inType, PortConstraint inPortConstraint, String inPortClass)
	{
		// Binds the rule to the source end with no attribute filter and allows only the
		// constraint's connectable class as neighbour. The maximum is kept as a string for
		// mxMultiplicity to parse, and both messages are formatted now, e.g. minimum 1 and maximum
		// 3 fill the count message's placeholders 0 and 1.
		super(true, inType, null, null, inPortConstraint.getCardinalityMin(), Integer.toString(inPortConstraint.getCardinalityMax()),
				Arrays.asList(new String[] { inPortConstraint.getConnectableClass() }),
				getLocalisedString("connection.count.error", inPortConstraint.getCardinalityMin(), inPortConstraint.getCardinalityMax()),
				getLocalisedString("connection.forbidden", inPortClass, inPortConstraint.getConnectableClass()), true);

		fPortId = inId;
	}

	@Override
	public String check(mxGraph inGraph, Object inEdge, Object inSource, Object inTarget, int inSourceCountOut, int inTargetCountIn)
	{
		StringBuilder error = new StringBuilder();

		mxICell sourceParent = ((mxICell) inSource).getParent();
		mxICell targetParent = ((mxICell) inTarget).getParent();

		if (inSource.getClass() != Port.class || inTarget.getClass() != Port.class)
		{
			return getLocalisedString("connection.invalid.type");
		}

		Port sourcePort = (Port) inSource;
		Port targetPort = (Port) inTarget;

		int sourcePortConstraints = sourcePort.getMetaData().getConstraints().size();
		LOG.info("sourcePortConstraints = " + sourcePortConstraints);

		int targetPortConstraints = targetPort.getMetaData().getConstraints().size();
		LOG.info("targetPortConstraints = " + targetPortConstraints);

		// A port with an empty constraint list cannot be connected at all.
		if (sourcePortConstraints == 0 || targetPortConstraints == 0)
		{
			return getLocalisedString("connection.no.constraints");
		}

		// A null result here only means this rule does not apply to the source cell, not that the
		// edge was checked.
		if (!((mxICell) inSource).getId().equals(fPortId))
		{
			return null;
		}

		if (!((CellMetaData.PortMetaData) ((mxICell) inSource).getValue()).getPortClass().equals(type))
		{
			return null;
		}

		// Two ports on the same vertex, or two ports that both have no parent, are refused.
		if (sourceParent == targetParent)
		{
			return getLocalisedString("connection.cyclic.error");
		}

		// one port belongs to a vertex nested inside the vertex of the other port
		if (targetParent != null && sourceParent == targetParent.getParent()
				|| sourceParent != null && sourceParent.getParent() == targetParent)
		{
			if (inSource instanceof Port && inTarget instanceof Port)
			{
				CellMetaData.PortMetaData sourceMetaData = (CellMetaData.PortMetaData) ((mxICell) inSource).getValue();
				CellMetaData.PortMetaData targetMetaData = (CellMetaData.PortMetaData) ((mxICell) inTarget).getValue();

				// Nested ports must share a port class and either form a replicate pair in either
				// direction or both be IN or both be OUT; e.g. outer REPLICATE_IN to inner IN, or
				// OUT to OUT, passes, while IN to OUT fails.
				boolean isConnectionFaulty = !isValidPortTypes(sourceMetaData, targetMetaData) && !isValidPortTypes(targetMetaData, sourceMetaData)
						&& (sourceMetaData.getPortType() != PortType.IN || targetMetaData.getPortType() != PortType.IN)
						&& (sourceMetaData.getPortType() != PortType.OUT || targetMetaData.getPortType() != PortType.OUT)
						|| !sourceMetaData.getPortClass().equals(targetMetaData.getPortClass());

				return isConnectionFaulty ? getLocalisedString("connection.general") : null;
			}
			return getLocalisedString("connection.not.supported");
		}

		// Sibling vertices under one common parent; if checkTerminal fails for this rule's end,
		// the edge falls through to the incomplete message.
		if (sourceParent != null && targetParent != null && sourceParent.getParent() == targetParent.getParent()
				&& (source && this.checkTerminal(inGraph, inSource, inEdge) || !source && this.checkTerminal(inGraph, inTarget, inEdge)))
		{
			if (inSource.getClass() == Port.class && inTarget.getClass() == Port.class)
			{
				if (sourcePort.getType() == targetPort.getType())
				{
					return getLocalisedString("connection.same.type.level");
				}
			}

			if (!this.isUnlimited())
			{
				int maxValue = this.getMaxValue();

				// A maximum of zero forbids every edge; otherwise this end's count must stay below
				// it, e.g. maximum 2 with a source already having 2 outgoing edges and a target
				// with 1 incoming appends the count message, the connection.current text and 2 /
				// 1.
				if (maxValue == 0 || source && inSourceCountOut >= maxValue || !source && inTargetCountIn >= maxValue)
				{
					error.append(countError).append(getLocalisedString("connection.current")).append(inSourceCountOut).append(" / ")
							.append(inTargetCountIn).append("\n");
				}
			}

			if (validNeighbors != null && typeError != null && validNeighbors.size() > 0)
			{
				boolean isValid = this.checkNeighbors(inGraph, inEdge, inSource, inTarget);
				// The swapped call tests the other terminal, so both port classes, as read by
				// checkType, must be in the neighbour list for the edge to pass.
				boolean isValidInverse = this.checkNeighbors(inGraph, inEdge, inTarget, inSource);

				if (!isValid || !isValidInverse)
				{
					error.append(typeError).append("\n");
				}
			}

			// Count and neighbour errors collect one per line; with none the edge is accepted.
			return error.length() > 0 ? error.toString() : null;
		}

		return getLocalisedString("connection.incomplete");
	}

	private boolean isValidPortTypes(CellMetaData.PortMetaData fromMetaData, CellMetaData.PortMetaData toMetaData)
	{
		// Directional: only REPLICATE_IN into IN or OUT into REPLICATE_OUT, which is why check
		// tests both orders.
		return fromMetaData.getPortType() == PortType.REPLICATE_IN && toMetaData.getPortType() == PortType.IN
				|| fromMetaData.getPortType() == PortType.OUT && toMetaData.getPortType() == PortType.REPLICATE_OUT;
	}

	private static String getLocalisedString(String inKey, Object... inParameters)
	{
		try
		{
			// The bundle is looked up on each call; a missing bundle or key yields the key wrapped
			// in three question marks on each side instead of an exception.
			ResourceBundle bundle = ResourceBundle.getBundle("com.solvozo.ext.graph.graph");
			MessageFormat messageFormat = new MessageFormat(bundle.getString(inKey));
			return messageFormat.format(inParameters);
		}
		catch (MissingResourceException e)
		{
			return "???" + inKey + "???";
		}
	}

	/**
	 * Documented in {@link mxMultiplicity#checkType(mxGraph, Object, String, String, String)}.
	 */
	@Override
	public boolean checkType(mxGraph inGraph, Object inValue, String inType, String inAttr, String inAttrValue)
	{
		// A DOM element is matched by the library's node test; any other value must be
		// PortMetaData and matches when its port class equals the type, ignoring the attribute
		// arguments. A null value never matches.
		if (inValue != null)
		{
			if (inValue instanceof Element)
			{
				return mxUtils.isNode(inValue, inType, inAttr, inAttrValue);
			}
			return ((CellMetaData.PortMetaData) inValue).getPortClass().equals(inType);
		}
		return false;
	}

	/**
	 * Returns the source.
	 *
	 * @return the source
	 */
	public boolean getSource()
	{
		return source;
	}

	/**
	 * return the countError.
	 *
	 * @return the countError
	 */
	public String getCountError()
	{
		return countError;
	}

	/**
	 * return the min.
	 *
	 * @return the min
	 */
	public int getMinimum()
	{
		return min;
	}

	/**
	 * return the validNeighbors.
	 *
	 * @return the validNeighbors
	 */
	public Collection<String> getValidNeighbours()
	{
		return validNeighbors;
	}

	/**
	 * Returns the fPortId.
	 *
	 * @return the fPortId
	 */
	public String getPortId()
	{
		return fPortId;
	}

}
