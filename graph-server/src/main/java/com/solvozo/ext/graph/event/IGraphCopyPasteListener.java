package com.solvozo.ext.graph.event;

import java.io.Serializable;
import java.util.EventListener;

/**
 * This interface is used to get notified if the user made a copy or a paste action in the graph.
 * 
 */
public interface IGraphCopyPasteListener extends EventListener, Serializable {

	/**
	 * Called after the user copied vertices.
	 * 
	 * @param inGraphCopyPasteEvent
	 */
	void verticesCopied(GraphCopyPasteEvent inGraphCopyPasteEvent);

	/**
	 * Called after the user pasted vertices.
	 * 
	 * @param inGraphCopyPasteEvent
	 */
	void verticesPasted(GraphCopyPasteEvent inGraphCopyPasteEvent);

	/**
	 * Called after the user copied edges.
	 * 
	 * @param inGraphCopyPasteEvent
	 */
	void edgesCopied(GraphCopyPasteEvent inGraphCopyPasteEvent);

	/**
	 * Called after the user pasted edges.
	 * 
	 * @param inGraphCopyPasteEvent
	 */
	void edgesPasted(GraphCopyPasteEvent inGraphCopyPasteEvent);

}
