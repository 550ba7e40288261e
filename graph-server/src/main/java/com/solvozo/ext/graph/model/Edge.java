/*
 * Models a connection between two ports. The ports are recorded by id rather than by reference,
 * along with optional control points and a flag that tells whether the server created the edge.
 */
package com.solvozo.ext.graph.model;

import java.util.ArrayList;
import java.util.List;

public class Edge extends GraphElement {

	private static final long serialVersionUID = 1L;

	private String fSourceId;
	private String fTargetId;
	private List<Point> fControlPoints;
	private boolean fIsServerSideCreated = true;

	public Edge(){
	}
	
	/**
	 * Only the two ports' ids are copied. An id set on a port later is not reflected in this edge.
	 */
	public Edge(final String inId, final Port inSourcePort, final Port inTargetPort) {
	    this();
		this.setId(inId);
		this.fSourceId = inSourcePort.getId();
		this.fTargetId = inTargetPort.getId();
	}

	public void setSourceId(final String inSourceId){
		this.fSourceId = inSourceId;
	}
	
	public void setTargetId(final String inTargetId){
		this.fTargetId = inTargetId;
	}
	
	public String getSourceId() {
		return this.fSourceId;
	}

	public String getTargetId() {
		return this.fTargetId;
	}

	public boolean isServerSideCreated() {
        return fIsServerSideCreated;
    }

    public void setIsServerSideCreated(boolean inIsServerSideCreated) {
        fIsServerSideCreated = inIsServerSideCreated;
    }

    public void setControlPoints(List<Point> inControlPoints) {
	    // Stores a copy of the list, so later changes to the caller's list do not affect this
	    // edge. A null list throws NullPointerException from the ArrayList constructor.
	    this.fControlPoints = new ArrayList<Point>(inControlPoints);
	}

	public List<Point> getControlPoints() {
        return fControlPoints;
    }
	
	@Override
	public Edge clone() throws CloneNotSupportedException {
		Edge aClone = (Edge) super.clone();
        aClone.setSourceId( getSourceId());
        aClone.setTargetId( getTargetId());
		// Control points are copied only when present, because setControlPoints would throw on
		// null. The clone gets a new random id from GraphElement.clone but keeps the same source
		// and target port ids.
		if (getControlPoints() != null) {
			aClone.setControlPoints(getControlPoints());
		}
		return aClone;
	}
}
