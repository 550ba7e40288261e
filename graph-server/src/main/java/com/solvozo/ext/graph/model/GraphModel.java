/*
 * Holds a graph's top-level vertices and edges and looks elements up by id. Vertices are kept both
 * in an insertion-ordered list and in a map by id; edges are kept only in a map by id. Lookups try
 * the top-level map first, then walk the inner elements of each top-level vertex depth-first.
 * addEdge first validates that both ends resolve to ports of different types whose constraints
 * admit each other, then checks the id. Both add methods signal failure by throwing, not by
 * returning a flag.
 */
package com.solvozo.ext.graph.model;

import com.canoo.common.logging.Logger;
import com.solvozo.ext.graph.event.DuplicateIdException;
import com.solvozo.ext.graph.event.InvalidEdgeException;
import com.solvozo.ext.graph.shared.PortConstraint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(GraphModel.class);
	/**
	 * Top-level vertices in insertion order. getVertex and getEdge fall back to walking them in
	 * this order.
	 */
	private final List<Vertex> fVertices;
    /**
     * Keyed by each vertex's id at the time addVertex ran. A vertex whose id changes afterwards
     * stays under its old key.
     */
    private final Map<String, Vertex> fVerticesById = new HashMap<String, Vertex>();
	/**
	 * Top-level edges only. Edges nested inside vertices are found by walking the vertices
	 * instead.
	 */
	private final Map<String, Edge> fEdgesById = new HashMap<String, Edge>();


	public GraphModel() {
	    fVertices = new ArrayList<Vertex>();
	}

	public List<Vertex> getAllVertices() {
        return Collections.unmodifiableList(fVertices);
    }

    public Vertex getVertex(final String inId) {
        Vertex vertex = fVerticesById.get( inId );
        if( vertex == null ) {
            // not a top level vertex, search the inner elements
            for( Vertex v: fVertices ) {
                // Each top-level vertex is compared itself and then its nested vertices
                // depth-first. The first match in list order is returned.
                vertex = findVertexById( v, inId );
                if( vertex != null ) {
                    return vertex;
                }
            }
        }
        
        return vertex;
    }
    
    private Vertex findVertexById( Vertex inVertex, String inId ) {
        if( inVertex.getId().equals( inId ) ) {
            return inVertex;
        }
        for( GraphElement graphElement: inVertex.getInnerElements() ) {
            if( graphElement instanceof Vertex ) {
                Vertex vertex = findVertexById( (Vertex)graphElement, inId );
                if( vertex != null ) {
                    return vertex;
                }
            }        
        }
        return null;
    }

	public void addVertex(final Vertex inVertex) throws DuplicateIdException {
		// checkId also rejects an id equal to a top-level vertex's client id. Since setId keeps
		// the client id equal to the id, both tests normally agree.
		if (this.checkId(inVertex.getId())) {
			// The list and the map are updated together so both views hold the same vertices;
			// removeVertex undoes both.
			this.fVertices.add(inVertex);
			fVerticesById.put(inVertex.getId(), inVertex);
		} else {
			throw new DuplicateIdException("Id '" + inVertex.getId() + "' already used in repository.");
		}
	}

	public void addEdge(final Edge inEdge) throws DuplicateIdException, InvalidEdgeException {
		// validateEdge returns true or throws. An invalid edge therefore surfaces as
		// InvalidEdgeException before any id check.
		if (validateEdge(inEdge)) {
			// checkId compares against vertex ids only. An edge whose id matches an earlier edge
			// passes, and put replaces the earlier edge in the map.
			if (this.checkId(inEdge.getId())) {
				fEdgesById.put(inEdge.getId(), inEdge);
			} else {
				throw new DuplicateIdException("Id '" + inEdge.getId() + "' already used in repository.");
			}
		}
	}

	private boolean validateEdge(final Edge inEdge) throws InvalidEdgeException {
	    LOG.info("edge '"+inEdge.getId()+"' " + inEdge.getTitle() + "...");
        // Both ends go through getPort, so they must be ports on vertices registered in the map,
        // at any nesting depth.
        final GraphElement source = getPort(inEdge.getSourceId());
        final GraphElement target = getPort(inEdge.getTargetId());

        // An id that resolves to no port fails the assert when assertions are enabled. Otherwise
        // it throws NullPointerException at the getClass call below.
        assert source != null;
        LOG.info(source.getClass().toString());
        assert target != null;
        LOG.info(target.getClass().toString());

        if (!(source instanceof Port && target instanceof Port)) {
            throw new InvalidEdgeException("Port constraint violation.Given edge tries to establish an invalid connection.");
        }
        
        final Port sourcePort = (Port) source;
        final Port targetPort = (Port) target;
        LOG.info( " " + sourcePort.getType() + " <-> "+targetPort.getType());
        // Two ports of the same type are refused before any constraint is examined.
        if (sourcePort.getType() == targetPort.getType()) {
            throw new InvalidEdgeException("Edge "+inEdge.getTitle()+"  tries to connect port of the same type: "+sourcePort.getType()+" <-> "+targetPort.getType()); 
        }
        
        final int sourceConstraintsSize = sourcePort.getConstraints().size();
        LOG.info( sourcePort.getTitle() + " with constraints: " + sourceConstraintsSize);
        // Example: the source port has no constraints, so sourceResult is true. The target port
        // has one constraint whose connectable class is "A", and the source's port class is "A",
        // so targetResult is true and the edge is valid. If that constraint named "B",
        // targetResult would be false and the "Target port" message would be thrown.
        final boolean sourceResult = sourceConstraintsSize > 0 ? checkConstraint(targetPort, sourcePort) : true;
        final boolean targetResult = checkConstraint(sourcePort, targetPort);
        // A true targetResult with a false sourceResult means the source's constraints rejected
        // the target. The reverse means the target's constraints rejected the source, and two
        // false results reach the final throw.
        if (targetResult && sourceResult) {
            return true;
        } else if (targetResult && !sourceResult) {
            throw new InvalidEdgeException("Port constraint violation. Source port constrains insufficient.");
        } else if(sourceResult) {
            throw new InvalidEdgeException("Port constraint violation. Target port constrains insufficient.");
        }
        throw new InvalidEdgeException("Port constraint violation. Port constrains of both ports insufficient.");
	}

    private boolean checkConstraint(final Port inFromPort, final Port inToPort) {
        /*
         * Logic: The fromPort can be connected to the toPort if the toPort has
         * no constraints or a constraint whose connectableClass matches the
         * port class of the fromPort.
         */
        final List<PortConstraint> constraints = inToPort.getConstraints();
        LOG.info( inToPort.getTitle()+" with constraints: " + constraints.size());
        if (constraints.isEmpty()) {
            return true;
        }
        for (final PortConstraint portConstraint : constraints) {
            LOG.info( "try " + portConstraint.getConnectableClass() +" -> " + inFromPort.getPortClass());
            // Matching is exact string equality. The first matching constraint is enough, so the
            // order of constraints does not change the result.
            if (portConstraint.getConnectableClass().equals(inFromPort.getPortClass())) {
                return true;
            }
        }
        return false;
    }

	private boolean checkId(final String inId) {
		// Only top-level vertices are consulted; ids of nested vertices, ports and edges are not
		// compared.
		if (fVerticesById.containsKey(inId)) {
			return false;
		}
		
		for (final Vertex vertex : this.fVertices) {
			if (inId.equals(vertex.getClientId())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Like getVertex, ports of nested vertices are found by a depth-first walk of inner elements.
	 */
	public Port getPort(final String inId) {
		// Iterates the HashMap's values, whose order is unspecified. If two ports share an id,
		// which one is returned is not fixed.
		for (final Vertex vertex : fVerticesById.values()) {
			final Port port = findPortById(vertex, inId);
			if (port != null) {
				return port;
			}
		}
		return null;
	}

	private Port findPortById(final Vertex inVertex, final String inId) {
		// A vertex's own ports are checked before descending into its nested vertices.
		for (final Port port : inVertex.getPorts()) {
			if (port.getId().equals(inId)) {
				return port;
			}
		}
		for (final GraphElement graphElement : inVertex.getInnerElements()) {
			if (graphElement instanceof Vertex) {
				final Port port = findPortById((Vertex) graphElement, inId);
				if (port != null) {
					return port;
				}
			}
		}
		return null;
	}

	/**
	 * The top-level edges; inner edges stay with their vertices.
	 */
	public Collection<Edge> getAllEdges() {
		// The returned view reflects later adds and removes but cannot be used to modify the map.
		return Collections.unmodifiableCollection(fEdgesById.values());
	}

	public Edge getEdge(final String inId) {
        Edge edge = fEdgesById.get(inId);
        if( edge == null ) {
            // not a top level edge, search the inner elements of the vertices
            for( Vertex v: fVertices ) {
                edge = findEdgeById( v, inId );
                if( edge != null ) {
                    return edge;
                }
            }
        }
        return edge;
    }
	
    private Edge findEdgeById( Vertex inVertex, String inId ) {
        // A vertex's direct inner edges are checked before recursing into its inner vertices, so
        // within one top-level vertex the shallower match wins.
        for( GraphElement graphElement: inVertex.getInnerElements() ) {
            if( (graphElement instanceof Edge) && graphElement.getId().equals( inId ) ) {
                return (Edge)graphElement;
            }
        }
        for( GraphElement graphElement: inVertex.getInnerElements() ) {
            if( graphElement instanceof Vertex ) {
                Edge edge = findEdgeById( (Vertex)graphElement, inId );
                if( edge != null ) {
                    return edge;
                }
            }        
        }
        return null;
    }
    
	public Edge getEdgeByClientId(final String inClientId) {
		//clientId search not efficient without additional map
		for (final Edge knownEdge : fEdgesById.values()) {
			final String clientId = knownEdge.getClientId();
			// Only top-level edges are searched; nested edges are not.
			if (clientId != null && clientId.equals(inClientId)) {
				return knownEdge;
			}
		}
		return null;
	}

	public void removeVertex(final Vertex inVertex) {
		// The map entry is removed by the vertex's current id, and the list entry by equals, which
		// also compares ids. Edges attached to its ports remain in the model.
		fVerticesById.remove(inVertex.getId());
		fVertices.remove(inVertex);
	}

	public void removeEdge(final Edge inEdge) {
		// Only the top-level edge map is touched; an edge nested inside a vertex is unaffected.
		this.fEdgesById.remove(inEdge.getId());
	}
	

}
