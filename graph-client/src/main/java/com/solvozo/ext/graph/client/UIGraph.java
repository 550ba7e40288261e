/*
 * Keeps a JGraphX graph on the client in step with a server-side graph, and reports user edits
 * back to the server. The server calls the public methods here to add, update and remove vertices,
 * ports and edges. BasicGraph's listeners send client-side additions, moves, removals, connections
 * and selection changes back through invokeULC. Incoming elements are matched to live cells by id
 * (mergeCell, getCell), and changes are made inside model beginUpdate/endUpdate pairs so that
 * listeners see one batch. Edges may only join ports: BasicGraph checks port-type pairings in
 * cellsAdded, may swap source and target, and enforces per-port edge counts through
 * GraphMultiplicity rules in the graph's multiplicity array, which addPort, removePort and
 * updateVertexPorts rewrite. Moves and geometry changes are queued on the session as dirty data
 * owners rather than sent at once.
 */
package com.solvozo.ext.graph.client;

import com.canoo.common.logging.Level;
import com.canoo.common.logging.Logger;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxGraphModel.mxGeometryChange;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxResources;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxEdgeStyle;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;
import com.mxgraph.view.mxMultiplicity;
import com.solvozo.base.client.IDirtyDataOwner;
import com.solvozo.base.client.UIProxy;
import com.solvozo.ext.graph.client.layout.IVertexCustomizationStrategy;
import com.solvozo.ext.graph.client.layout.VertexCustomizationStrategyFactory;
import com.solvozo.ext.graph.client.model.GraphMultiplicity;
import com.solvozo.ext.graph.client.model.cell.CellMetaData;
import com.solvozo.ext.graph.client.model.cell.Edge;
import com.solvozo.ext.graph.client.model.cell.GraphElement;
import com.solvozo.ext.graph.client.model.cell.Port;
import com.solvozo.ext.graph.client.model.cell.Vertex;
import com.solvozo.ext.graph.client.model.cell.VertexExpandIcon;
import com.solvozo.ext.graph.client.util.IDGenerator;
import com.solvozo.ext.graph.client.util.JGraphStyleUtils;
import com.solvozo.ext.graph.shared.CollapseState;
import com.solvozo.ext.graph.shared.EdgeStyle;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.StyleType;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The basic object of this proxy is always a BasicGraph, an inner class, so its listeners and
 * overrides can reach invokeULC, getSession, the selection handler and the update methods declared
 * here.
 */
public class UIGraph extends UIProxy {
    private static final Logger LOG = Logger.getLogger(UIGraph.class);

    /**
     * One handler instance is registered on the selection model of each graph this proxy creates.
     * selectCells turns its flag off to mute server notification while it replaces the selection.
     */
    private final GraphSelectionHandler fSelectionHandler = new GraphSelectionHandler();

    @Override
    protected Object createBasicObject(Object[] inArguments) {
        // Exactly one argument is taken as the root vertex. Any other argument count, including
        // none, yields a graph that keeps mxGraph's own default parent.
        BasicGraph graph;
        if (inArguments.length == 1) {
            graph = new BasicGraph((Vertex) inArguments[0]);
        } else {
            graph = new BasicGraph();
        }
        // Registered right after construction, so every selection change on this graph passes
        // through the handler's fire-events guard.
        graph.getSelectionModel().addListener(mxEvent.CHANGE, fSelectionHandler);
        return graph;
    }

    public void removeVertex(Vertex inVertex) {
        // Goes through removeGraphElement, so the vertex is flagged as deleted by the server
        // before CellsRemovedListener reports the removal.
        removeGraphElement(inVertex);
    }

    public void removePort(Port inPort) {
        // mergeCell swaps the passed copy for the live cell with the same id, so the parent read
        // here is the port's place in the model. A port whose cell has no parent is left
        // untouched.
        Vertex parent = (Vertex) getBasicObject().mergeCell(inPort).getParent();
        if (parent != null) {
            parent.removePort(inPort);
            removeGraphElement(inPort);
        }
    }

    /**
     * Shared removal path for server-initiated deletes: it resolves the live cell by id, flags it,
     * then removes it inside one model update.
     */
    private void removeGraphElement(GraphElement inGraphElement) {
        BasicGraph graph = getBasicObject();
        graph.getModel().beginUpdate();
        try {
            GraphElement graphElement = graph.mergeCell(inGraphElement);
            // The flag must be set before removeCells, because CellsRemovedListener reads it from
            // the first removed vertex and passes it to the server together with the removal.
            graphElement.setIsServerSideDeleted(true);
            graph.removeCells(new Object[]{graphElement});
        } finally {
            graph.getModel().endUpdate();
        }
    }

    /**
     * Wraps all adds in one model update so listeners see a single batch, and brackets that batch
     * with bulk-update events.
     */
    public void addEdges(Edge[] inEdges) {
        BasicGraph graph = getBasicObject();
        // Started before beginUpdate and stopped after endUpdate in the finally block, so bulk
        // listeners always get a matching stop, even when an add throws.
        graph.fireBulkUpdateStarted();
        graph.getModel().beginUpdate();
        try {
            for (Edge edge : inEdges) {
                addEdge(edge);
            }
        } finally {
            graph.getModel().endUpdate();
            graph.fireBulkUpdateStopped();
        }
    }

    public void addEdge(Edge inEdge) {
        // Edges without an explicit parent go under the default parent, which is the root vertex
        // when the graph was built with one.
        addEdge(inEdge, (mxICell) getBasicObject().getDefaultParent());
    }

    /**
     * Terminals are looked up by the ids the edge carries, so the source and target ports must
     * already be in the model; getCell gives null for an unknown id. Any exception is logged and
     * swallowed, including the IllegalArgumentException that BasicGraph.validateTerminals throws
     * for a forbidden port pairing. Because of this, one bad edge in addEdges does not stop the
     * edges after it.
     */
    public void addEdge(Edge inEdge, mxICell inParent) {
        BasicGraph graph = getBasicObject();
        graph.getModel().beginUpdate();
        try {
            // The edge itself is never a connection target; only ports are.
            inEdge.setConnectable(false);
            mxCell source = graph.getCell(inEdge.getSourceId());
            mxCell target = graph.getCell(inEdge.getTargetId());
            List<mxPoint> points = inEdge.getGeometry().getPoints();
            // An edge that carries control points is restyled so that these points define its
            // route.
            if ((points != null) && (points.size() > 0)) {
                mxGeometry geometry = inEdge.getGeometry();
                graph.addEdge(inEdge, inParent, source, target, 0);
                enableControlPointsOnEdge(inEdge);
                // Reassigns the geometry read before the add, so the edge ends up with the passed
                // points whatever the add and the style calls did to its geometry.
                inEdge.setGeometry(geometry);
            } else {
                graph.addEdge(inEdge, inParent, source, target, 0);
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Exception caught while adding Edge: ", e);
        } finally {
            graph.getModel().endUpdate();
        }
    }

    /**
     * STYLE_NOEDGESTYLE=1 stops the view from applying an edge style function, so the stored
     * control points are drawn as given; STYLE_ORTHOGONAL is set alongside it. Both go through
     * setCellStyles and so join the surrounding model update.
     */
    private void enableControlPointsOnEdge(Edge inEdge) {
        final BasicGraph graph = getBasicObject();
        graph.setCellStyles(mxConstants.STYLE_NOEDGESTYLE, "1", new Object[]{inEdge});
        graph.setCellStyles(mxConstants.STYLE_ORTHOGONAL, "1", new Object[]{inEdge});
    }

    /**
     * Server-initiated edge delete; the live edge is resolved by id before it is flagged and
     * removed.
     */
    public void removeEdge(Edge inEdge) {
        BasicGraph graph = getBasicObject();
        graph.getModel().beginUpdate();
        try {
            Edge edge = (Edge) graph.mergeCell(inEdge);
            // Unlike removeGraphElement, the deleted flag is set on the edge's meta data, which is
            // where CellsRemovedListener reads it for edges.
            edge.getMetaData().setIsServerSideDeleted(true);
            graph.removeCells(new Object[]{edge});
        } finally {
            graph.getModel().endUpdate();
        }
    }

    /**
     * Updates the existing vertex or edge with the same id from the passed <code>inElement</code>.
     * <br/>
     * Vertices are updated together with their ports and inner elements. Ports removed from a vertex
     * are removed from the graph together with their connected edges.
     *
     * @param inElement the object to update
     */
    public void updateElement(GraphElement inElement) {
        // Null ids and ids not present in the model are ignored without error; this method never
        // adds elements.
        if (inElement.getId() != null) {
            mxCell existingCell = getBasicObject().getCell(inElement.getId());
            if (existingCell != null) {
                // A vertex is only updated in place when the live cell with that id is a Vertex as
                // well.
                if (inElement instanceof Vertex && existingCell instanceof Vertex) {
                    updateVertex((Vertex) existingCell, (Vertex) inElement);
                } else if (inElement instanceof Edge) {
                    updateEdge((Edge) existingCell, (Edge) inElement);
                } else {
                    throw new RuntimeException(
                            "Only update of vertices is supported. Ports will be updated via the parent vertex.");
                }
                // A CHANGE event is fired on the graph after each update, so graph listeners also
                // learn of changes made outside the model, such as titles held in meta data.
                getBasicObject().fireEvent(new mxEventObject(mxEvent.CHANGE));
            }
        }
    }

    /**
     * Keeps the live edge and overwrites its title, server id, style and geometry from the
     * transferred copy. Styles are merged rather than replaced, so local style keys the server
     * does not send are kept.
     */
    private void updateEdge(Edge inExistingEdge, Edge inEdge) {
        inExistingEdge.getMetaData().setTitle(inEdge.getTitle());
        inExistingEdge.getMetaData().setId(inEdge.getServerSideId());
        inExistingEdge.setStyle(mergeStyles(inExistingEdge.getStyle(), inEdge.getStyle()));
        inExistingEdge.setGeometry(inEdge.getGeometry());
        // Setting the geometry again through the model records an mxGeometryChange, which the
        // model's CHANGE and EXECUTE listeners see; the direct setGeometry call above bypasses the
        // model.
        getBasicObject().getModel().setGeometry(inExistingEdge, inExistingEdge.getGeometry());
        List<mxPoint> points = inExistingEdge.getGeometry().getPoints();
        // Same rule as addEdge: any control points switch on the point-honouring styles.
        if (points != null && !points.isEmpty()) {
            enableControlPointsOnEdge(inExistingEdge);
        }
        getBasicObject().refresh();
    }

    /**
     * Copies server state onto the live vertex in a fixed order: id check, style and geometry,
     * expand icon, collapse state, title, then ports, and inner elements last. Inner edges added
     * at the end can then attach to ports this update has just added.
     */
    private void updateVertex(Vertex inExistingVertex, Vertex inVertex) {
        // The server id may be filled in once but never changed. A live vertex with a server id
        // only accepts a copy with the same id. A live vertex without a meta data id takes the id
        // of the copy.
        if (inExistingVertex.getServerSideId() != null && !inExistingVertex.getServerSideId().equals(inVertex.getServerSideId())) {
            throw new IllegalStateException("Id must not change.");
        } else if (inExistingVertex.getMetaData().getId() == null) {
            inExistingVertex.getMetaData().setId(inVertex.getMetaData().getId());
        }
        inExistingVertex.setStyle(inVertex.getStyle());
        inExistingVertex.setGeometry(inVertex.getGeometry());
        inExistingVertex.setShowExpandIcon(inVertex.isShowExpandIcon());
        getBasicObject().setExpandIconForVertex(inExistingVertex);
        inExistingVertex.setCollapseState(inVertex.getCollapseState());
        getBasicObject().setCollapseState(inExistingVertex);
        inExistingVertex.getMetaData().setTitle(inVertex.getTitle());
        updateVertexPorts(inExistingVertex, inVertex);
        updateInnerElements(inExistingVertex, inVertex.getInnerElements());
    }

    /**
     * Makes three passes over the transferred set: set membership and recursive updates first,
     * then vertices missing from the model, then edges missing from the model. Edges come last
     * because addEdge resolves their terminals by id, which only works once the ports of newly
     * added inner vertices are in the model.
     */
    private void updateInnerElements(Vertex inExistingVertex, Set<GraphElement> inInnerElements) {
        for (GraphElement innerElement : inInnerElements) {
            // Elements the vertex already knows are updated through updateElement, which recurses
            // into their own ports and inner elements. Unknown ones are only recorded in the set
            // here and are put into the model by the passes below.
            if (inExistingVertex.getInnerElements().contains(innerElement)) {
                updateElement(innerElement);
            } else {
                inExistingVertex.getInnerElements().add(innerElement);
            }
        }
        for (GraphElement graphElement : inInnerElements) {
            BasicGraph graph = getBasicObject();
            // Added under the existing vertex, so inner vertices become its children in the model.
            if (graph.getCell(graphElement.getId()) == null && graphElement instanceof Vertex) {
                graph.addVertex((Vertex) graphElement, inExistingVertex);
            }
        }
        for (GraphElement graphElement : inInnerElements) {
            BasicGraph graph = getBasicObject();
            if (graph.getCell(graphElement.getId()) == null && graphElement instanceof Edge) {
                addEdge((Edge) graphElement, inExistingVertex);
            }
        }
    }

    /**
     * Ports are matched by id in both directions. Removals are collected first and applied after
     * the loop, because BasicGraph.removePort changes the vertex's port list, which is the list
     * being iterated.
     */
    private void updateVertexPorts(Vertex inExistingVertex, Vertex inTransferredVertex) {
        List<Port> portsToRemove = new ArrayList<Port>();
        List<Port> portsToAdd = new ArrayList<Port>();

        for (Port port : inExistingVertex.getPorts()) {
            boolean stillExists = false;
            for (Port inPort : inTransferredVertex.getPorts()) {
                if (inPort.getId().equals(port.getId())) {
                    stillExists = true;
                }
            }
            if (!stillExists) {
                portsToRemove.add(port);
            }
        }
        // removePort also drops the port's multiplicity rules and removes every edge attached to
        // it.
        for (Port port : portsToRemove) {
            getBasicObject().removePort(port);
        }
        // Works on a copy of the rule array; the graph only sees the result, in one
        // setMultiplicities call below.
        mxMultiplicity[] current = getBasicObject().getMultiplicities();
        List<mxMultiplicity> multiplicityList;
        if (current != null) {
            multiplicityList = new ArrayList<mxMultiplicity>(Arrays.asList(current));
        } else {
            multiplicityList = new ArrayList<mxMultiplicity>();
        }
        // Each port that is still present takes over the transferred title, style, colour map,
        // shape and meta data, and its rules are rebuilt from its new constraints.
        for (Port newPort : inTransferredVertex.getPorts()) {
            boolean isNew = true;
            for (Port oldPort : inExistingVertex.getPorts()) {
                if (oldPort.getId().equals(newPort.getId())) {
                    isNew = false;
                    oldPort.setTitle(newPort.getTitle());
                    oldPort.setStyle(newPort.getStyle());
                    oldPort.setColorMap(newPort.getColorMap());
                    oldPort.setShapeType(newPort.getShapeType());
                    oldPort.getMetaData().setConstraints(newPort.getMetaData().getConstraints());
                    oldPort.getMetaData().setPortClass(newPort.getMetaData().getPortClass());
                    oldPort.getMetaData().setPortType(newPort.getMetaData().getPortType());
                    // Drops this port's old rules and any null slots before re-adding, so repeated
                    // updates do not pile up rules. Example: a port with two constraints that is
                    // updated twice still ends with two rules.
                    for (Iterator<mxMultiplicity> iterator = multiplicityList.iterator(); iterator.hasNext(); ) {
                        mxMultiplicity multiplicity = iterator.next();
                        if (multiplicity == null
                                || ((GraphMultiplicity) multiplicity).getPortId().equals(oldPort.getId())) {
                            iterator.remove();
                        }
                    }
                    // One rule per constraint, each keyed by this port's id, which is what
                    // getCellValidationError, getToolTipForCell and removePort match on.
                    String portClass = oldPort.getMetaData().getPortClass();
                    for (PortConstraint portConstraint : oldPort.getMetaData().getConstraints()) {
                        String id = oldPort.getId();
                        assert id != null;
                        multiplicityList.add(createMultiplicity(id, portClass, portConstraint));
                    }
                }
            }
            // Ports not found on the existing vertex are added as new once the rules above are set,
            // so that adding them registers their multiplicities on top.
            if (isNew) {
                portsToAdd.add(newPort);
            }
        }
        // Must run before the addPort loop, since addPort reads the current array and appends the
        // new ports' rules to it. Called after that loop, this would discard those rules.
        getBasicObject().setMultiplicities(multiplicityList.toArray(new mxMultiplicity[0]));
        for (Port port : portsToAdd) {
            getBasicObject().addPort(inExistingVertex, port);
        }
    }

    /**
     * Wraps a constraint into a rule tied to the port id; the port class is passed in two argument
     * positions of GraphMultiplicity.
     */
    private GraphMultiplicity createMultiplicity(String inId, String inPortClass,
            PortConstraint inPortConstraint) {
        return new GraphMultiplicity(inId, inPortClass, inPortConstraint, inPortClass);
    }

    /**
     * Builds one style string in which remote values win on shared keys: local-only entries come
     * first, then every remote entry. Example: local a=1;b=2 and remote b=3;c gives a=1;b=3;c; and
     * the order inside each part follows HashMap iteration, so it is not fixed. A null remote
     * style returns the local style unchanged.
     */
    private String mergeStyles(String inStyleLocal, String inStyleRemote) {
        if (inStyleRemote == null) {
            return inStyleLocal;
        }
        String[] localStyles = inStyleLocal.split(";");
        String[] remoteStyle = inStyleRemote.split(";");

        Map<String, String> locals = stylesArrayToHashMap(localStyles);
        Map<String, String> remotes = stylesArrayToHashMap(remoteStyle);
        StringBuilder sb = new StringBuilder();
        for (String s : remotes.keySet()) {
            if (locals.containsKey(s)) {
                locals.remove(s);
            }
            sb.append(s);
            String value = remotes.get(s);
            if (value != null) {
                sb.append("=").append(value);
            }
            sb.append(";");
        }
        StringBuilder l = new StringBuilder();
        for (String s : locals.keySet()) {
            l.append(s);
            String value = locals.get(s);
            if (value != null) {
                l.append("=").append(value);
            }
            l.append(";");
        }
        sb.insert(0, l.toString());
        return sb.toString();
    }

    /**
     * Splits parts at = into a map. A part with no = or with more than one = maps its first piece
     * to null, so a=1=2 is stored as key a with a null value. A key that is repeated keeps its
     * last value.
     */
    private Map<String, String> stylesArrayToHashMap(final String[] inStrings) {
        Map<String, String> styles = new HashMap<String, String>();
        for (String s : inStrings) {
            final String[] split = s.split("=");
            if (split.length == 2) {
                styles.put(split[0], split[1]);
            } else {
                styles.put(split[0], null);
            }
        }
        return styles;
    }

    /**
     * Narrows the proxy's basic object to BasicGraph; the assert only checks for null when
     * assertions are enabled.
     */
    @Override
    public BasicGraph getBasicObject() {
        BasicGraph basicComponent = (BasicGraph) super.getBasicObject();
        assert basicComponent != null : "basic component must not be null";
        return basicComponent;
    }

    /**
     * JGraphX graph set up so that edges run between ports, which are child cells of vertices. It
     * validates and orders port pairings when edges are added, and keeps per-port edge counts as
     * GraphMultiplicity rules. Ports are placed through the strategy for the vertex's shape, and
     * user changes are reported to the server through its listeners.
     */
    public class BasicGraph extends mxGraph {

        /**
         * Defaults to 10.0. New ports take this diameter in addPort, and setPortDiameter pushes a
         * change to all existing ports.
         */
        private double fPortDiameter = 10.0;
        /**
         * Notified around the bulk adds in addVertices and UIGraph.addEdges.
         */
        private final List<IBulkUpdateListener> fBulkUpdateListeners = new LinkedList<IBulkUpdateListener>();

        /**
         * The root vertex is added under mxGraph's default parent and then becomes the default
         * parent itself. Later adds without an explicit parent therefore land inside it, and
         * getOpposites skips edges that touch its ports.
         */
        public BasicGraph(Vertex inRootVertex) {
            this();
            addVertex(inRootVertex);
            setDefaultParent(inRootVertex);
        }

        public BasicGraph() {
            // CONNECT_HANDLE_ENABLED is a static field, so this assignment applies to every graph
            // in the JVM, not only to this one.
            mxConstants.CONNECT_HANDLE_ENABLED = true;
            // No dangling edges, at most one edge between the same pair of terminals, and no label
            // editing. With maintainEdgeParent off, the model keeps each edge under the parent it
            // was added to.
            setAllowDanglingEdges(false);
            setMultigraph(false);
            setCellsEditable(false);
            ((mxGraphModel) getModel()).setMaintainEdgeParent(false);
            // Graph-level events drive server notification and port layout; the model listeners
            // below handle geometry changes.
            addListener(mxEvent.CELLS_ADDED, new CellsAddedListener());
            addListener(mxEvent.CELLS_MOVED, new CellsMovedListener());
            addListener(mxEvent.CELLS_REMOVED, new CellsRemovedListener());
            addListener(mxEvent.CELLS_RESIZED, new CellsResizedListener());
            addListener(mxEvent.CELL_CONNECTED, new CellConnectedListener());
            getModel().addListener(mxEvent.CHANGE, new ChangeListener());
            // Runs for every executed change. A geometry change on a vertex queues a
            // VertexDirtyDataOwner so that the vertex is merged on the server. Unlike
            // ChangeListener, this runs even while the session is handling a request.
            getModel().addListener(mxEvent.EXECUTE, new mxEventSource.mxIEventListener() {
                @Override
                public void invoke(Object inSender, mxEventObject inEvt) {
                    Object change = inEvt.getProperty("change");
                    if (change instanceof mxGeometryChange) {
                        Object child = ((mxGeometryChange) change).getCell();
                        if (child instanceof Vertex) {
                            getSession().addDirtyDataOwner(new VertexDirtyDataOwner((Vertex) child));
                        }
                    }
                }
            });

        }

        @Override
        protected mxGraphView createGraphView() {
            // Custom view: when the terminal of an edge is a port cell, the port's own state is
            // used as the terminal instead of the one the default lookup would return.
            return new mxGraphView(this) {
                @Override
                public mxCellState getTerminalPort(mxCellState state, mxCellState terminal, boolean source) {
                    // Ports are used directly as terminals
                    if (terminal != null && BasicGraph.this.isPort(terminal.getCell())) {
                        return terminal;
                    } else {
                        return super.getTerminalPort(state, terminal, source);
                    }
                }
            };
        }

        /**
         * Half the diameter; with the default of 10.0 this is 5.0.
         */
        public double getPortRadius() {
            return fPortDiameter / 2.0;
        }

        public double getPortDiameter() {
            return fPortDiameter;
        }

        public void setPortDiameter(double inPortDiameter) {
            this.fPortDiameter = inPortDiameter;
            // Starts at the model root and walks every descendant, so ports at any nesting depth
            // are resized and repositioned.
            mxCell vertex = (mxCell) getModel().getRoot();
            updateChildElementPortDiameter(vertex);
        }

        /**
         * Keys are the StyleType names taken from toString. The values go to the stylesheet
         * unchanged as the new default vertex style.
         */
        public void setDefaultVertexStyle(Map<StyleType, Object> styles) {
            Map<String, Object> values = new HashMap<String, Object>();
            for (StyleType styleType : styles.keySet()) {
                values.put(styleType.toString(), styles.get(styleType));
            }
            getStylesheet().setDefaultVertexStyle(values);
        }

        public void setDefaultEdgeStyle(Map<StyleType, Object> styles) {
            Map<String, Object> values = new HashMap<String, Object>();
            for (StyleType styleType : styles.keySet()) {
                // edgeStyle values arrive as the EdgeStyle enum and must be turned into the
                // library's edge style function objects; all other values are passed through
                // unchanged.
                if (styleType == StyleType.edgeStyle) {
                    values.put(styleType.toString(), convertEdgeStyle(
                            (EdgeStyle) styles
                                    .get(styleType)));
                } else {
                    values.put(styleType.toString(), styles.get(styleType));
                }
            }
            getStylesheet().setDefaultEdgeStyle(values);
        }

        /**
         * Maps each EdgeStyle constant to the matching mxEdgeStyle function; any constant without
         * a case falls back to ElbowConnector.
         */
        private mxEdgeStyle.mxEdgeStyleFunction convertEdgeStyle(EdgeStyle edgeStyle) {
            switch (edgeStyle) {
                case elbowConnector:
                    return mxEdgeStyle.ElbowConnector;
                case loop:
                    return mxEdgeStyle.Loop;
                case entityRelation:
                    return mxEdgeStyle.EntityRelation;
                case orthConnector:
                    return mxEdgeStyle.OrthConnector;
                case sideToSide:
                    return mxEdgeStyle.SideToSide;
                case topToBottom:
                    return mxEdgeStyle.TopToBottom;
                default:
                    return mxEdgeStyle.ElbowConnector;
            }
        }

        /**
         * Sets the diameter on the ports of each Vertex it meets and reruns that vertex's port
         * layout, then recurses into all children of the cell.
         */
        private void updateChildElementPortDiameter(mxCell inVertex) {
            if (inVertex instanceof Vertex) {
                for (Port port : ((Vertex) inVertex).getPorts()) {
                    port.setDiameter(fPortDiameter);
                }
                recalculatePortPosition((Vertex) inVertex);
            }
            for (int i = 0; i < inVertex.getChildCount(); i++) {
                updateChildElementPortDiameter((mxCell) inVertex.getChildAt(i));
            }
        }


        public void addBulkUpdateListener(IBulkUpdateListener inBulkUpdateListener) {
            fBulkUpdateListeners.add(inBulkUpdateListener);
        }

        public void removeBulkUpdateListener(IBulkUpdateListener inBulkUpdateListener) {
            fBulkUpdateListeners.remove(inBulkUpdateListener);
        }

        /**
         * Listeners are called in registration order; one that throws stops the rest.
         */
        protected void fireBulkUpdateStarted() {
            for (IBulkUpdateListener bulkUpdateListener : fBulkUpdateListeners) {
                bulkUpdateListener.bulkUpdateStarted();
            }
        }

        protected void fireBulkUpdateStopped() {
            for (IBulkUpdateListener bulkUpdateListener : fBulkUpdateListeners) {
                bulkUpdateListener.bulkUpdateStopped();
            }
        }

        /**
         * Expand icons may be placed anywhere inside the graph's maximum bounds, instead of being
         * kept inside their vertex like other children.
         */
        @Override
        public mxRectangle getCellContainmentArea(Object inCell) {
            if (inCell instanceof VertexExpandIcon) {
                return getMaximumGraphBounds();
            } else {
                return super.getCellContainmentArea(inCell);
            }
        }

        @Override
        // No cell is ever used as drop target.
        public Object getDropTarget(Object[] inCells, Point inPt, Object inCell) {
            return null;

        }

        // We only allow edges between ports of the graph elements and not between two graph elements
        @Override
        public Object[] getConnections(Object cell, Object parent) {
            // Collects candidate edges from three places: collapsed or hidden children, the
            // vertex's ports, and the cell itself. It then keeps only edges between ports of
            // sibling vertices where the cell is one end. Every edge terminal is cast to Port and
            // its parent to Vertex, so all edges in the model must run between ports of vertices.
            boolean isCollapsed = isCellCollapsed(cell);
            List<Object> edges = new ArrayList<Object>();
            int childCount = model.getChildCount(cell);
            // Edges of children count for the cell when the cell is collapsed or the child is
            // hidden.
            for (int i = 0; i < childCount; i++) {
                Object child = model.getChildAt(cell, i);
                if (isCollapsed || !isCellVisible(child)) {
                    edges.addAll(Arrays
                            .asList(mxGraphModel.getEdges(model, child, true, true, false)));
                }
            }
            // Edges on ports are attributed to the vertex that owns the port, since edges never
            // attach to vertices directly.
            if (cell instanceof Vertex) {
                for (int i = 0; i < model.getChildCount(cell); i++) {
                    Object child = model.getChildAt(cell, i);
                    if (child instanceof Port) {
                        edges.addAll(Arrays.asList(mxGraphModel
                                .getEdges(model, child, true, true, false)));
                    }
                }
            }
            edges.addAll(Arrays.asList(mxGraphModel.getEdges(model, cell, true, true, false)));
            List<Object> result = new ArrayList<Object>(edges.size());
            Iterator<Object> it = edges.iterator();
            while (it.hasNext()) {
                Object edge = it.next();
                final Port source = (Port) model.getTerminal(edge, true);
                final Port target = (Port) model.getTerminal(edge, false);
                Vertex sourceVertex = (Vertex) model.getParent(source);
                Vertex targetVertex = (Vertex) model.getParent(target);
                // An edge is kept when both port owners share a parent, the two ports differ, and
                // the cell is the target or the source vertex. A non-null parent further requires
                // that vertex to sit directly under it.
                if (sourceVertex.getParent() == targetVertex.getParent() && // Allowed Connection between
                                                                            // ports on same
                                                                            // level
                        source != target && // only allow edges between ports, source and target
                                            // cannot be equal
                                (
                                        (targetVertex == cell && (parent == null || model
                                                .getParent(targetVertex) == parent)) || (
                                                sourceVertex == cell && (parent == null || model
                                                        .getParent(sourceVertex) == parent)))) {
                    result.add(edge);
                }
            }
            return result.toArray();
        }

        /**
         * Picks visible vertices with no incoming and at least one outgoing edge; direction is
         * judged by the vertex that owns the source port, and invert swaps the roles. If none
         * qualify, the vertex with the largest positive difference is used. Example: A with 3 out
         * and 1 in (difference 2) wins over B with 1 out and 1 in (difference 0). The result is
         * empty for a null parent or when no difference is positive.
         */
        @Override
        public List<Object> findTreeRoots(Object parent, boolean isolate, boolean invert) {
            List<Object> roots = new ArrayList<Object>();

            if (parent != null) {
                int childCount = model.getChildCount(parent);
                Object best = null;
                int maxDiff = 0;

                for (int i = 0; i < childCount; i++) {
                    Object cell = model.getChildAt(parent, i);

                    if (model.isVertex(cell) && isCellVisible(cell)) {
                        Object[] conns = getConnections(cell, (isolate) ? parent : null);
                        int fanOut = 0;
                        int fanIn = 0;

                        for (int j = 0; j < conns.length; j++) {
                            Object src = view.getVisibleTerminal(conns[j], true);

                            // The visible source terminal is a port, so its parent vertex is what
                            // gets compared with cell.
                            src = model.getParent(src);
                            if (src == cell) {
                                fanOut++;
                            } else {
                                fanIn++;
                            }
                        }

                        if ((invert && fanOut == 0 && fanIn > 0) || (!invert && fanIn == 0
                                && fanOut > 0)) {
                            roots.add(cell);
                        }

                        int diff = (invert) ? fanIn - fanOut : fanOut - fanIn;

                        if (diff > maxDiff) {
                            maxDiff = diff;
                            best = cell;
                        }
                    }
                }

                if (roots.isEmpty() && best != null) {
                    roots.add(best);
                }
            }

            return roots;
        }

        // The opposites are the parent vertices of the connected ports
        @Override
        public Object[] getOpposites(Object[] edges, Object terminal, boolean sources,
                boolean targets) {
            // The LinkedHashSet drops duplicate opposites while keeping the order in which the
            // edges were seen.
            Collection<Object> terminals = new LinkedHashSet<Object>();

            if (edges != null) {
                for (int i = 0; i < edges.length; i++) {
                    // Terminals are ports, so the opposite returned is the port's parent vertex,
                    // not the port.
                    final Port source = (Port) view.getVisibleTerminal(edges[i], true);
                    final Port target = (Port) view.getVisibleTerminal(edges[i], false);
                    final Vertex sourceVertex = (Vertex) model.getParent(source);
                    final Vertex targetVertex = (Vertex) model.getParent(target);
                    // Edges that touch a port of the default parent, such as the root vertex's own
                    // ports, are skipped.
                    if (sourceVertex != getDefaultParent()
                            && targetVertex != getDefaultParent()) {
                        // targets is checked first, so an edge contributes at most once. An edge
                        // whose two ends both belong to terminal contributes nothing.
                        if (targets
                                &&
                                (sourceVertex == terminal && targetVertex != null &&
                                        (targetVertex != terminal))) {
                            terminals.add(targetVertex);
                        } else if (sources
                                &&
                                targetVertex == terminal && sourceVertex != null && (sourceVertex
                                != terminal)) {
                            terminals.add(sourceVertex);
                        }
                    }
                }
            }

            return terminals.toArray();
        }

        /**
         * Compares the vertices that own the visible end ports with source and target; when
         * directed is false, the reverse direction is accepted too. Candidates come from
         * getConnections, so only edges between sibling vertices are considered.
         */
        @Override
        public Object[] getEdgesBetween(Object source, Object target, boolean directed) {
            Object[] edges = getConnections(source);
            List<Object> result = new ArrayList<Object>(edges.length);

            for (int i = 0; i < edges.length; i++) {
                final Port src = (Port) view.getVisibleTerminal(edges[i], true);
                final Port trg = (Port) view.getVisibleTerminal(edges[i], false);
                Vertex sourceVertex = (Vertex) model.getParent(src);
                Vertex targetVertex = (Vertex) model.getParent(trg);
                if ((sourceVertex == source && targetVertex == target)
                        || (!directed && sourceVertex == target && targetVertex == source)) {
                    result.add(edges[i]);
                }
            }

            return result.toArray();
        }

        @Override
        public Object createEdge(Object inParent, String inId, Object inValue, Object inSource,
                Object inTarget, String inStyle) {
            mxCell target = (mxCell) inTarget;
            // Every created edge gets a fresh meta data id from IDGenerator and records the ids of
            // its terminals; a missing target is recorded as an empty id. inValue must not be
            // null, since its toString is read.
            CellMetaData.EdgeMetaData metaData = new CellMetaData.EdgeMetaData(IDGenerator
                    .getInstance().getId(), inValue.toString(), ((mxICell) inSource).getId(),
                    target != null ? target.getId() : "");

            mxCell edge = new Edge(metaData, new mxGeometry(), inStyle);
            // The cell id is the one passed in and is separate from the meta data id.
            edge.setId(inId);
            edge.setEdge(true);
            edge.getGeometry().setRelative(true);

            return edge;
        }

        /**
         * Validation runs on the terminals as given, before any swap. A forbidden pairing throws
         * out of cellsAdded, so the cells are not added. Adds without terminals, such as vertices,
         * pass null terminals and skip both checks.
         */
        @Override
        public void cellsAdded(Object[] cells, Object parent, Integer index, Object source,
                Object target, boolean absolute) {
            validateTerminals((Port) source, (Port) target);
            // Swapping only changes which port is stored as source and which as target; the cells
            // themselves are added unchanged.
            if (shouldSwap((Port) source, (Port) target)) {
                LOG.info("swap source and target terminals");
                super.cellsAdded(cells, parent, index, target, source, absolute);
            } else {
                super.cellsAdded(cells, parent, index, source, target, absolute);
            }
        }


        /**
         * Tells whether source and target have to be swapped, so that connections between a parent port
         * and its inner port are declared as IN-IN or OUT-OUT.
         */
        private boolean shouldSwap(Port sourcePort, Port targetPort) {
            // Example: an edge from an IN port of an inner vertex to an IN port of its container
            // is flipped so that the container's port is the source. An edge from an IN port to an
            // OUT port is flipped to run OUT to IN. Null terminals never swap.
            if (sourcePort != null && targetPort != null) {
                mxCell sourceParent = (mxCell) sourcePort.getParent();
                mxCell sourceGrandParent = (mxCell) sourceParent.getParent();
                mxCell targetParent = (mxCell) targetPort.getParent();
                mxCell targetGrandParent = (mxCell) targetParent.getParent();
                if ((sourcePort.getType() == PortType.IN && targetPort.getType() == PortType.IN)) { // Connection
                                                                                                    // of
                                                                                                    // two
                                                                                                    // in
                                                                                                    // ports
                    if (sourceGrandParent.equals(targetParent)) {
                        return true;
                    }
                } else if ((sourcePort.getType() == PortType.OUT && targetPort.getType() == PortType.OUT)) { // //
                                                                                                             // Connection
                                                                                                             // of
                                                                                                             // two
                                                                                                             // out
                                                                                                             // ports
                    if (targetGrandParent.equals(sourceParent)) {
                        return true;
                    }
                } else {
                    // Mixed pairs are swapped when the source is IN or REPLICATE_OUT and the
                    // target is OUT or REPLICATE_IN. For those source types, these are exactly the
                    // pairs validateTerminals lets through in its last branch.
                    if ((sourcePort.getType() == PortType.IN || sourcePort.getType() ==
                            PortType.REPLICATE_OUT) &&
                            (targetPort.getType() == PortType.OUT || targetPort.getType() ==
                                    PortType.REPLICATE_IN)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }

        }


        /**
         * Throws IllegalArgumentException for a pairing that is not allowed; null terminals are
         * not checked. Two IN ports or two OUT ports may only be joined when the vertex of one
         * port is the direct parent of the vertex of the other, that is, between a container and
         * its inner vertex.
         */
        private void validateTerminals(Port sourcePort, Port targetPort) {
            if (sourcePort != null && targetPort != null) {
                mxCell sourceParent = (mxCell) sourcePort.getParent();
                mxCell sourceGrandParent = (mxCell) sourceParent.getParent();
                mxCell targetParent = (mxCell) targetPort.getParent();
                mxCell targetGrandParent = (mxCell) targetParent.getParent();
                if ((sourcePort.getType() == PortType.IN && targetPort.getType() == PortType.IN)) { // Connection
                                                                                                    // of
                                                                                                    // two
                                                                                                    // in
                                                                                                    // ports
                    if (!(sourceGrandParent.equals(targetParent)) &&
                            !(sourceParent.equals(targetGrandParent))) {
                        throw new IllegalArgumentException(
                                "The given combination of ports is only allowed for inner elements.");
                    }
                } else if ((sourcePort.getType() == PortType.OUT && targetPort.getType() == PortType.OUT)) { // //
                                                                                                             // Connection
                                                                                                             // of
                                                                                                             // two
                                                                                                             // out
                                                                                                             // ports
                    if (!targetGrandParent.equals(sourceParent) && !targetParent.equals
                            (sourceGrandParent)) {
                        throw new IllegalArgumentException(
                                "The given combination of ports is only allowed for inner elements.");
                    }
                } else if ((sourcePort.getType() == PortType.IN || sourcePort.getType() ==
                        PortType.REPLICATE_OUT) &&
                        (targetPort.getType() != PortType.OUT && (
                               targetPort.getType() != PortType.REPLICATE_IN))) {
                    // Reached for a source of type IN or REPLICATE_OUT whose target is neither OUT
                    // nor REPLICATE_IN. Other source types have no restriction beyond the
                    // same-type cases above.
                    throw new IllegalArgumentException(
                            "Port types must be OUT to IN or OUT to REPLICATE_OUT " +
                                    sourcePort.getTitle() + " -> " + targetPort.getTitle());
                }
            }
        }

        public void addVertex(Vertex inVertex) {
            addVertex(inVertex, (mxICell) getDefaultParent());
        }

        /**
         * Adds every vertex under the default parent in one model update, bracketed by bulk
         * events. The view is refreshed at the end even when an add throws.
         */
        public void addVertices(Vertex[] inVertices) {
            fireBulkUpdateStarted();
            getModel().beginUpdate();
            try {
                for (Vertex vertex : inVertices) {
                    addVertex(vertex, (mxICell) getDefaultParent());
                }
            } finally {
                getModel().endUpdate();
                fireBulkUpdateStopped();
                refresh();
            }
        }

        /**
         * Adds the vertex together with its ports to the given parent.
         *
         * @param inVertex the vertex to add
         * @param inParent the parent cell of the vertex
         */
        public void addVertex(Vertex inVertex, mxICell inParent) {
            getModel().beginUpdate();
            try {
                // Set connectable here, but addPort clears the flag on the vertex again, so only
                // vertices without ports stay connectable.
                inVertex.setConnectable(true);
                addCell(inVertex, inParent);
                for (Port port : inVertex.getPorts()) {
                    addPort(inVertex, port);
                }
                // Expand icon and collapse state are set in the same model update, after the ports
                // are in place.
                setExpandIconForVertex(inVertex);
                setCollapseState(inVertex);
            } finally {
                getModel().endUpdate();
            }
        }

        /**
         * Only FOLDED triggers a fold, with no recursion into children. applyState runs in every
         * case.
         */
        private void setCollapseState(Vertex inVertex) {
            // TODO: style. Add visual distinction between collapsed and expanded
            CollapseState collapseState = inVertex.getCollapseState();
            if (collapseState == CollapseState.FOLDED) {
                foldCells(true, false, new Object[]{inVertex});
            }
            inVertex.applyState();
        }

        /**
         * Keeps the icon child in line with isShowExpandIcon: an icon is created when one is
         * wanted and missing, the existing one is removed when none is wanted, and otherwise
         * nothing changes.
         */
        private void setExpandIconForVertex(Vertex inVertex) {
            final VertexExpandIcon vertexExpandIcon = inVertex.getExpandIcon();
            if (inVertex.isShowExpandIcon()) {
                if (vertexExpandIcon == null) {
                    VertexExpandIcon icon = new VertexExpandIcon();
                    addCell(icon, inVertex);
                }
            } else if (vertexExpandIcon != null) {
                removeCells(new Object[]{vertexExpandIcon});
            }
        }

        /**
         * Resolves the live vertex by id, registers the port's rules, then sizes, attaches and
         * lays out the port, all in one model update. Failures are logged and swallowed, so a
         * caller's loop over further ports continues.
         */
        protected void addPort(Vertex inVertex, Port inPort) {
            Vertex vertex = (Vertex) mergeCell(inVertex);
            getModel().beginUpdate();
            try {
                // A vertex with ports is not a connection target itself; edges must attach to its
                // ports.
                vertex.setConnectable(false);
                // Ports without constraints add no rules and leave the multiplicity array
                // untouched.
                if (inPort.getMetaData().getConstraints().size() > 0) {
                    mxMultiplicity[] current = getMultiplicities();
                    List<mxMultiplicity> multiplicityList;
                    if (current != null) {
                        multiplicityList = new ArrayList<mxMultiplicity>(Arrays.asList(current));
                    } else {
                        multiplicityList = new ArrayList<mxMultiplicity>();
                    }
                    String portClass = inPort.getMetaData().getPortClass();
                    for (PortConstraint portConstraint : inPort.getMetaData().getConstraints()) {
                        String id = inPort.getId();
                        assert id != null;
                        multiplicityList.add(createMultiplicity(id, portClass, portConstraint));
                    }
                    setMultiplicities(multiplicityList.toArray(current != null ? current : new mxMultiplicity[0]));
                }
                // The diameter is set before the port is attached and laid out, so
                // recalculatePortPosition works with the current size.
                inPort.setDiameter(getPortDiameter());
                vertex.addPort(inPort);
                addCell(inPort, vertex);
                // Runs after each port, so a vertex with n ports is laid out n times while it is
                // being built.
                recalculatePortPosition(vertex);
            } catch (Exception e) {
                LOG.severe("Exception while adding a port." + e.getMessage());
            } finally {
                getModel().endUpdate();
            }
        }

        /**
         * Reverse of addPort: the port's rules are removed by port id, the port leaves its
         * vertex's list, and the cell is removed with includeEdges set, so its edges go with it.
         * The parent is read from the passed port, so the argument must be the live cell, with a
         * Vertex as parent.
         */
        protected void removePort(Port inPort) {
            // update multiplicities
            if (inPort.getMetaData().getConstraints().size() > 0) {
                mxMultiplicity[] current = getMultiplicities();
                List<mxMultiplicity> multiplicityList;
                if (current != null) {
                    multiplicityList = new ArrayList<mxMultiplicity>(Arrays.asList(current));
                } else {
                    multiplicityList = new ArrayList<mxMultiplicity>();
                }
                for (Iterator<mxMultiplicity> iterator = multiplicityList.iterator(); iterator
                        .hasNext(); ) {
                    GraphMultiplicity multiplicity = (GraphMultiplicity) iterator.next();
                    // Null entries pass through this filter and stay in the array.
                    if (multiplicity != null && multiplicity.getPortId().equals(inPort.getId())) {
                        iterator.remove();
                    }
                }
                setMultiplicities(multiplicityList.toArray(new mxMultiplicity[0]));
            }

            Vertex parent = (Vertex) inPort.getParent();
            parent.removePort(inPort);
            removeCells(new Object[]{inPort}, true);
        }

        @Override
        public boolean isPort(Object inCell) {
            // Any Port instance counts as a port, which the custom graph view relies on to use
            // ports directly as terminals.
            return inCell instanceof Port;
        }

        /**
         * The strategy is chosen by the vertex's shape type, so vertices of different shapes place
         * their ports differently.
         */
        protected void recalculatePortPosition(Vertex inVertex) {
            IVertexCustomizationStrategy resizingStrategy = VertexCustomizationStrategyFactory.getInstance()
                    .getStrategy(JGraphStyleUtils.getShapeType(inVertex, this));
            resizingStrategy.rearrangePorts(inVertex, this);
        }

        /**
         * Maps a transferred copy to the live cell with the same id, or returns the argument
         * itself when no such cell exists, so callers go on with whatever object the model holds.
         */
        private GraphElement mergeCell(GraphElement inMergeCell) {
            // Vertices without id can only be new vertices
            if (inMergeCell.getId() != null) {
                GraphElement existingCell = (GraphElement) getCell(inMergeCell.getId());
                if (existingCell != null) {
                    return existingCell;
                }
            }
            return inMergeCell;
        }

        /**
         * Foldable only for vertices in state FOLDED or COLLAPSED that show an expand icon; the
         * collapse argument is not consulted.
         */
        @Override
        public boolean isCellFoldable(Object inCell, boolean inCollapse) {
            return inCell instanceof Vertex &&
                    (((Vertex) inCell).getCollapseState() == CollapseState.FOLDED || ((Vertex) inCell)
                            .getCollapseState() == CollapseState.COLLAPSED) &&
                    ((Vertex) inCell).isShowExpandIcon();
        }

        /**
         * Id lookup in the model's cell map; returns null when no cell has that id.
         */
        public mxCell getCell(String inId) {
            mxGraphModel graphModel = (mxGraphModel) getModel();
            return (mxCell) graphModel.getCell(inId);
        }

        /**
         * New bounds are applied only when cells and bounds are both non-null and equal in length;
         * otherwise the call does nothing and fires no event.
         */
        @Override
        public void cellsResized(Object[] inCells, mxRectangle[] inBounds) {
            if (inCells != null && inBounds != null && inCells.length == inBounds.length) {
                model.beginUpdate();
                try {
                    for (int i = 0; i < inCells.length; i++) {
                        mxRectangle bounds = inBounds[i];
                        mxGeometry geo = model.getGeometry(inCells[i]);

                        // Unchanged bounds are skipped, so only real resizes produce geometry
                        // changes for the change listeners to report.
                        if (geo != null
                                && (geo.getX() != bounds.getX()
                                || geo.getY() != bounds.getY()
                                || geo.getWidth() != bounds.getWidth()
                                || geo.getHeight() != bounds.getHeight())) {
                            // Edits a copy, so the geometry object the model still holds stays
                            // intact as the previous value of the change.
                            geo = (mxGeometry) geo.clone();
                            geo.setX(bounds.getX());
                            geo.setY(bounds.getY());
                            geo.setWidth(bounds.getWidth());
                            geo.setHeight(bounds.getHeight());

                            // Absolute vertex positions are clamped at zero unless negative
                            // coordinates are allowed; for example x=-15 becomes 0.
                            if (!geo.isRelative()
                                    && model.isVertex(inCells[i])
                                    && !isAllowNegativeCoordinates()) {
                                geo.setX(Math.max(0, geo.getX()));
                                geo.setY(Math.max(0, geo.getY()));
                            }

                            model.setGeometry(inCells[i], geo);

                            if (isExtendParent(inCells[i])) {
                                extendParent(inCells[i]);
                            }
                        }
                    }

                    if (isResetEdgesOnResize()) {
                        resetEdges(inCells);
                    }

                    // Fired inside the update; CellsResizedListener reacts to it by repositioning
                    // ports.
                    fireEvent(new mxEventObject(mxEvent.CELLS_RESIZED, "cells", inCells, "bounds", inBounds));
                } finally {
                    model.endUpdate();
                }
            }
        }

        /**
         * Translates the geometry of the given cell by the given deltas. Ports and the default parent
         * keep their geometry. Vertices and edges are updated afterwards; ports go with their vertex.
         *
         * @param cell   the cell to translate
         * @param dx     Decimal value that specifies the relative horizontal displacement.
         * @param dy     Decimal value that specifies the relative vertical displacement.
         */
        @Override
        public void translateCell(Object cell, double dx, double dy) {
            // Ports keep their relative geometry, so they move with their vertex rather than on
            // their own. Clamping at zero works as in cellsResized.
            mxGeometry geo = model.getGeometry(cell);

            if (geo != null) {
                geo = (mxGeometry) geo.clone();
                geo.translate(dx, dy);

                if (!geo.isRelative() && model.isVertex(cell)
                        && !isAllowNegativeCoordinates()) {
                    geo.setX(Math.max(0, geo.getX()));
                    geo.setY(Math.max(0, geo.getY()));
                }
                // this part is only different to the super implementation, a Port and the root/defaultparent has to be ignored
                if (!(cell instanceof Port) && cell != getDefaultParent()) {
                    model.setGeometry(cell, geo);
                }
            }
            // The cell passed here is the live cell, so UIGraph.updateElement finds that same
            // object by id, updates it from itself and fires a CHANGE event on the graph.
            if (cell instanceof GraphElement && !(cell instanceof Port)) {
                updateElement((GraphElement) cell);
            }
        }


        /**
         * Resizes each container to fit its content children plus a border. Ports and expand icons
         * are left out, so they do not count toward the content bounds. Example: border 10,
         * content at x=30 y=40 w=100 h=50, not a swimlane. With moveParent the group moves by
         * +20/+30, its size becomes 120 by 70, and the children move by -20/-30, which keeps their
         * absolute positions.
         */
        @Override
        public Object[] updateGroupBounds(Object[] cells, int border, boolean moveParent) {
            // A null array means the current selection.
            if (cells == null) {
                cells = getSelectionCells();
            }

            model.beginUpdate();
            try {
                for (int i = 0; i < cells.length; i++) {
                    mxGeometry geo = getCellGeometry(cells[i]);

                    if (geo != null) {
                        Object[] children = getChildCells(cells[i]);

                        //Ports and VertexExpandIcon must be removed from the children of the container
                        List<Object> withoutPorts = new ArrayList<Object>();
                        for (Object child : children) {
                            if (!(child instanceof Port || child instanceof VertexExpandIcon)) {
                                withoutPorts.add(child);
                            }
                        }
                        children = withoutPorts.toArray();
                        if (children != null && children.length > 0) {
                            mxRectangle childBounds = getBoundingBoxFromGeometry(children);

                            // A container whose remaining content has zero width or height is left
                            // unchanged.
                            if (childBounds.getWidth() > 0 && childBounds.getHeight() > 0) {
                                mxRectangle size = (isSwimlane(cells[i]))
                                        ? getStartSize(cells[i])
                                        : new mxRectangle();
                                geo = (mxGeometry) geo.clone();

                                if (moveParent) {
                                    geo.setX(geo.getX() + childBounds.getX()
                                            - size.getWidth() - border);
                                    geo.setY(geo.getY() + childBounds.getY()
                                            - size.getHeight() - border);
                                }

                                geo.setWidth(childBounds.getWidth()
                                        + size.getWidth() + 2 * border);
                                geo.setHeight(childBounds.getHeight()
                                        + size.getHeight() + 2 * border);

                                model.setGeometry(cells[i], geo);
                                moveCells(children, -childBounds.getX() + size.getWidth()
                                                + border, -childBounds.getY() + size.getHeight()
                                                + border);
                            }
                        }
                    }
                }
            } finally {
                model.endUpdate();
            }

            return cells;
        }

        /**
         * Returns the count errors of the multiplicities registered for the given port if its number of
         * connected edges does not fit them. Otherwise it returns null.
         */

        @Override
        public String getCellValidationError(Object inCell) {
            // Appends a message for each rule keyed by this cell's id whose edge count is out of
            // range, and returns null when all fit. Only three cases are flagged: max 0 with any
            // edge, a minimum of 1 or more with no edge, and max 1 with more than one edge; other
            // maxima are not checked here. Example: a rule with max 1 on a port with two edges
            // appends its count error plus actual outCount: 2.
            StringBuilder error = new StringBuilder();
            if (multiplicities != null) {
                for (mxMultiplicity multiplicity : multiplicities) {
                    if (multiplicity instanceof GraphMultiplicity) {
                        GraphMultiplicity rule = (GraphMultiplicity) multiplicity;
                        // Rules are matched by port id, and a cell matched this way is cast to
                        // Port.
                        if (rule.getPortId().equals(((mxICell) inCell).getId()) ) {
                            Port port = (Port) inCell;
                            int outCount = mxGraphModel.getDirectedEdgeCount(model, inCell, true);
                            // When hasInnerEdgeConnections is true, one edge is subtracted from
                            // the outgoing count of an OUT port, or from the incoming count of an
                            // IN port.
                            if (port.getType() == PortType.OUT && port.hasInnerEdgeConnections()) {
                                outCount--;
                            }
                            int inCount = mxGraphModel.getDirectedEdgeCount(model, inCell, false);
                            if (port.getType() == PortType.IN && port.hasInnerEdgeConnections()) {
                                inCount--;
                            }
                            int edgeCount = outCount + inCount;
                            int max = rule.getMaxValue();
                            // Source and target rules use the same three checks; they differ only
                            // in the label put in front of the count.
                            if (rule.getSource() && (((max == 0) && (edgeCount > 0))
                                    || ((rule.getMinimum() >= 1) && (edgeCount == 0)) || ((max == 1) && (edgeCount > 1)))) {
                                error.append(rule.getCountError()).append("actual outCount: ")
                                        .append(edgeCount).append('\n');
                            }
                            // Checks targets count
                            else if (!rule.getSource() && ((max == 0 && edgeCount > 0)
                                    || (rule.getMinimum() >= 1 && edgeCount == 0)
                                    || (max == 1 && edgeCount > 1))) {
                                error.append(rule.getCountError()).append("actual inCount: ")
                                        .append(edgeCount).append('\n');
                            }
                        }
                    }
                }
            }
            return (error.length() > 0) ? error.toString() : null;
        }

        /**
         * Returns the given cell itself, so that edges are connected to the port and not to its parent vertex.
         */
        @Override
        public Object getTerminalForPort(Object inCell, boolean inSource) {
            return inCell;
        }

        @Override
        public String getEdgeValidationError(Object inEdge, Object inSource, Object inTarget) {

            // An edge with neither terminal set is accepted.
            if (inEdge != null && model.getTerminal(inEdge, true) == null
                    && model.getTerminal(inEdge, false) == null) {
                return null;
            }
            // Checks if we are trying to connect edge to itself
            if ((!isAllowLoops() && inSource == inTarget) && inSource != null) {
                // An empty string rejects the edge without a message; the library treats any
                // non-null result as invalid.
                return "";
            }
            // Checks if the source and target are not connectable
            if (!isValidConnection(inSource, inTarget)) {
                return "";
            }
            if (inSource != null && inTarget != null) {
                StringBuilder error = new StringBuilder();

                // Checks if the source and target are already connected
                // by an edge in either direction
                if (!multigraph) {
                    // Both directions are searched, because with multigraph off a single edge
                    // between two ports in either direction is the limit.
                    Object[] edges = mxGraphModel.getEdgesBetween(model, inSource, inTarget, true);
                    Object[] reverseEdges = mxGraphModel.getEdgesBetween(model, inTarget, inSource, true);
                    int sum = edges.length + reverseEdges.length;

                    // The edge being validated may be among the found edges, so a single match is
                    // only an error when it is a different edge. Example: sum 1 with edges[0] ==
                    // inEdge passes, while a sum of 2 always fails.
                    if (sum > 1 || (sum == 1 && ((edges.length == 1 && edges[0] != inEdge) || reverseEdges.length == 1 && reverseEdges[0] != inEdge))) {
                        error.append(mxResources.get("alreadyConnected", "Already Connected")).append("\n");
                    }
                }
                // Gets the number of outgoing and incoming edges of the source and the target cell.
                int sourceCountIn = mxGraphModel.getDirectedEdgeCount(model, inSource, true, inEdge);
                // The counts exclude inEdge itself; each multiplicity is given the total degree of
                // the source and of the target.
                int sourceCountOut = mxGraphModel.getDirectedEdgeCount(model, inSource, false, inEdge);
                int targetCountIn = mxGraphModel.getDirectedEdgeCount(model, inTarget, true, inEdge);
                int targetCountOut = mxGraphModel.getDirectedEdgeCount(model, inTarget, false, inEdge);

                if (multiplicities != null) {
                    for (mxMultiplicity multiplicity : multiplicities) {
                        if (multiplicity != null) {
                            String err = multiplicity.check(this, inEdge, inSource, inTarget,
                                    sourceCountIn + sourceCountOut, targetCountIn + targetCountOut);
                            // A message that is already in the buffer is not appended again, so
                            // rules that share a count error report it once.
                            if (err != null && error.indexOf(err) == -1) {
                                error.append(err);
                            }
                        }

                    }
                }
                // validateEdge is the library hook for further checks; its message is appended
                // last.
                String err = validateEdge(inEdge, inSource, inTarget);

                if (err != null) {
                    error.append(err);
                }
                return (error.length() > 0) ? error.toString() : null;
            }
            // Exactly one terminal is missing; with dangling edges disabled, as the constructor
            // sets them, this rejects the edge with an empty message.
            return (allowDanglingEdges) ? null : "";

        }

        /**
         * Adds the given elements to the current selection without notifying the server.
         *
         * @param inElements the elements to be selected
         */
        public void selectCells(List<GraphElement> inElements) {
            // Only adds to the selection: the current cells are kept and each requested element is
            // resolved to its live cell by id.
            List<Object> newSelection = new ArrayList<Object>(Arrays.asList(getSelectionCells()));
            for (Object element : inElements) {
                newSelection.add(mergeCell((GraphElement) element));
            }
            // The handler's flag is off only around setCells, so this change is not echoed to the
            // server; it is switched back on afterwards for user selections.
            UIGraph.this.fSelectionHandler.setFireEvents(false);
            getSelectionModel().setCells(newSelection.toArray());
            UIGraph.this.fSelectionHandler.setFireEvents(true);
        }

        /**
         * Adds a more specific tooltip.
         * If a port fails to satisfy the defined constraints, the count error of its multiplicity
         * is returned. If the given cell is a {@link GraphElement} the tooltip is returned from its meta data.
         */
        @Override
        public String getToolTipForCell(Object inCell) {
            // Each constraint of a port is checked against its edge count, and the first violated
            // constraint returns the count error of the first rule keyed by the port's id.
            // Example: a constraint with min 1 and max 1 on a port with no edges is violated. With
            // no violation, or no matching rule, the meta data tooltip is used.
            if (inCell instanceof Port) {
                Port port = (Port) inCell;
                Iterable<PortConstraint> portConstraints = port.getMetaData().getConstraints();
                for (PortConstraint portConstraint : portConstraints) {
                    int edgeCount = port.getEdgeCount();
                    if (port.hasInnerEdgeConnections()) { // Don't consider Port being the source of an
                                                            // Edge from an Outer Port.
                        edgeCount--;
                    }
                    if (portConstraint.getCardinalityMin() > edgeCount ||
                            portConstraint.getCardinalityMax() < edgeCount) {
                        // Every entry is cast to GraphMultiplicity, so the array must hold only
                        // such rules whenever a port is out of range.
                        for (mxMultiplicity multiplicity : getMultiplicities()) {
                            if (((GraphMultiplicity) multiplicity).getPortId().equals(port.getId())) {
                                return ((GraphMultiplicity) multiplicity).getCountError();
                            }
                        }
                    }
                }
            }
            // Cells that are not GraphElements get an empty tooltip.
            if (inCell instanceof GraphElement) {
                GraphElement element = (GraphElement) inCell;
                return element.getMetaData().getToolTip();
            } else {
                return "";
            }
        }


        /**
         * Reports added cells to the server, split into a vertex list and an edge list; each list
         * is sent in one call and only when it is not empty.
         */
        private class CellsAddedListener implements mxEventSource.mxIEventListener {
            @SuppressWarnings("unchecked")
            @Override
            public void invoke(Object inSender, mxEventObject inEvt) {
                Object[] cells = (Object[]) inEvt.getProperty("cells");
                List<Vertex> vertices = new ArrayList<Vertex>();
                List<Edge> edges = new ArrayList<Edge>();
                for (Object cell : cells) {
                    if (cell instanceof Vertex) {
                        Vertex vertex = (Vertex) cell;
                        vertices.add(vertex);
                        // Puts the vertex's inner elements into the model under it. Adding them
                        // fires this listener again, so nested levels are filled in turn.
                        updateInnerElements(vertex, vertex.getInnerElements());
                    }
                    if (cell instanceof Edge) {
                        edges.add((Edge) cell);
                    }
                }
                if (!vertices.isEmpty()) {
                    // Sent at once, not queued as dirty data, and whether or not the session is
                    // handling a request.
                    invokeULC("clientVerticesAdded", new Object[]{vertices});
                }
                if (!edges.isEmpty()) {
                    invokeULC("clientEdgesAdded", new Object[]{edges});
                }
            }
        }

        /**
         * Sends moved vertices and edges to the server as lists when the session flushes its dirty
         * data; cells that are not GraphElements are ignored.
         */
        private class CellsMovedListener implements mxEventSource.mxIEventListener {
            @SuppressWarnings("unchecked")
            @Override
            public void invoke(Object inSender, mxEventObject inEventObject) {
                Object[] movedCells = (Object[]) inEventObject.getProperty("cells");
                List<Object> cells = new ArrayList<Object>(Arrays.asList(movedCells));
                final List<Vertex> vertices = new ArrayList<Vertex>();
                final List<Edge> edges = new ArrayList<Edge>();
                for (Object cell : movedCells) {
                    if (cell instanceof GraphElement) {
                        if (cell instanceof Edge) {
                            edges.add((Edge) cell);
                        }
                        if (cell instanceof Vertex) {
                            vertices.add((Vertex) cell);
                        }
                    } else {
                        cells.remove(cell);
                    }
                }
                // Moves made while the session handles a request are not reported back.
                if (!getSession().isHandlingRequest()) {
                    if (!vertices.isEmpty()) {
                        // The lists are captured now; the server call happens when the owner is
                        // flushed.
                        getSession().addDirtyDataOwner(new IDirtyDataOwner() {
                            @Override
                            public void flushDirtyData() {
                                invokeULC("processClientVerticesMoved", new Object[]{vertices});
                            }
                        });
                    }
                    if (!edges.isEmpty()) {
                        getSession().addDirtyDataOwner(new IDirtyDataOwner() {
                            @Override
                            public void flushDirtyData() {
                                invokeULC("processClientEdgesMoved", new Object[]{edges});
                            }
                        });
                    }
                }
            }
        }

        /**
         * Each removed vertex or edge that is still selected gets its own selection-removed call
         * before the removal call for the whole list. The deleted-by-server flag for the list is
         * read from the first element only; removeGraphElement and removeEdge each remove a single
         * element, so the flag matches there.
         */
        private class CellsRemovedListener implements mxEventSource.mxIEventListener {
            @SuppressWarnings("unchecked")
            @Override
            public void invoke(Object inSender, mxEventObject inEventObject) {
                Object[] cells = (Object[]) inEventObject.getProperty("cells");
                List<Vertex> vertices = new ArrayList<Vertex>();
                List<Edge> edges = new ArrayList<Edge>();
                for (Object cell : cells) {
                    if (cell instanceof Vertex) {
                        vertices.add((Vertex) cell);
                    } else if (cell instanceof Edge) {
                        edges.add((Edge) cell);
                    }
                }
                if (!vertices.isEmpty()) {
                    for (Vertex vertex : vertices) {
                        if (Arrays.asList(getSelectionCells()).contains(vertex)) {
                            invokeULC("processClientSelectionRemoved", new Object[]{vertex});
                        }
                    }
                    invokeULC("clientVerticesRemoved",
                            new Object[]{vertices,
                                    vertices.get(0).isServerSideDeleted()});

                }
                if (!edges.isEmpty()) {
                    for (Edge edge : edges) {
                        if (Arrays.asList(getSelectionCells()).contains(edge)) {
                            invokeULC("processClientSelectionRemoved", new Object[]{edge});
                        }
                    }
                    invokeULC("clientEdgesRemoved",
                            new Object[]{edges,
                                    edges.get(0).getMetaData().isIsServerSideDeleted()});

                }
            }
        }

        /**
         * This Listener verifies if the ports are out of bounds once a "cell" has been resized, and repositions them.
         */
        private class CellsResizedListener implements mxEventSource.mxIEventListener {
            @Override
            public void invoke(Object inSender, mxEventObject inEventObject) {
                // Ports are repositioned after a resize only for shapes whose strategy asks for
                // it; cells other than vertices are ignored.
                Object[] cells = (Object[]) inEventObject.getProperty("cells");
                for (Object cell : cells) {
                    if (cell instanceof Vertex) {
                        IVertexCustomizationStrategy resizingStrategy = VertexCustomizationStrategyFactory.getInstance().getStrategy(JGraphStyleUtils.getShapeType((mxICell)
                                cell, BasicGraph.this));
                        if (resizingStrategy.rearrangePortsAfterResize()) {
                            resizingStrategy.rearrangePorts((Vertex) cell, BasicGraph.this);
                        }
                    }
                }
            }
        }

        /**
         * Forwards each connection change to the server at once. The terminals are cast to Port; a
         * null previous terminal passes the cast unchanged.
         */
        private class CellConnectedListener implements mxEventSource.mxIEventListener {
            @Override
            public void invoke(Object inSender, mxEventObject inEvt) {
                Edge edge = (Edge) inEvt.getProperty("edge");
                Port terminalPort = (Port) inEvt.getProperty("terminal");
                Port previousPort = (Port) inEvt.getProperty("previous");
                boolean isSource = (Boolean) inEvt.getProperty("source");

                invokeULC("clientCellConnected",
                        new Object[]{edge, terminalPort,
                                previousPort,
                                isSource});
            }
        }

        /**
         * Only the first change of each CHANGE batch is inspected, so a geometry change later in a
         * batch is handled only by the EXECUTE listener. Nothing is queued while the session
         * handles a request.
         */
        private class ChangeListener implements mxEventSource.mxIEventListener {
            @Override
            public void invoke(Object inSender, mxEventObject inEvt) {
                List<?> changes = (List<?>) inEvt.getProperty("changes");
                Object change = changes.get(0);
                if (change instanceof mxGeometryChange) {
                    if (!getSession().isHandlingRequest()) {
                        final Object cell = ((mxGeometryChange) change).getCell();
                        // Edges get a one-off owner that sends processEdgeGeometryChanged, while
                        // vertices get a VertexDirtyDataOwner.
                        if (cell instanceof Edge) {
                            getSession().addDirtyDataOwner(new IDirtyDataOwner() {
                                @Override
                                public void flushDirtyData() {
                                    invokeULC("processEdgeGeometryChanged", new Object[]{cell});
                                }
                            });
                        } else if (cell instanceof Vertex) {
                            getSession().addDirtyDataOwner(new VertexDirtyDataOwner((Vertex) cell));
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns selection changes into one server call per GraphElement; other cells are skipped.
     */
    private class GraphSelectionHandler implements mxEventSource.mxIEventListener {
        private boolean fFireEvents = true;

        boolean isFireEvents() {
            return this.fFireEvents;
        }

        void setFireEvents(boolean inFireEvents) {
            this.fFireEvents = inFireEvents;
        }

        @Override
        public void invoke(Object inSender, mxEventObject inEvt) {
            // Returns early while selectCells replaces the selection from code.
            if (!isFireEvents()) {
                return;
            }
            Collection<mxCell> added = (Collection<mxCell>) inEvt.getProperty("added");
            Collection<mxCell> removed = (Collection<mxCell>) inEvt.getProperty("removed");
            if (added != null) {
                for (mxCell cell : added) {
                    if (cell instanceof GraphElement) {
                        invokeULC(0, "processClientSelectionRemoved", new Object[]{cell});
                    }
                }
            }
            if (removed != null) {
                for (mxCell cell : removed) {
                    if (cell instanceof GraphElement) {
                        invokeULC(0, "processClientSelectionAdded", new Object[]{cell});
                    }
                }
            }
        }
    }

    /**
     * Queued on the session when a vertex's geometry changes; when flushed it sends the vertex to
     * mergeGraphElement.
     */
    private class VertexDirtyDataOwner implements IDirtyDataOwner {
        private final Vertex fVertex;

        VertexDirtyDataOwner(Vertex inVertex) {
            fVertex = inVertex;
        }

        @Override
        public void flushDirtyData() {
            invokeULC("mergeGraphElement", new Object[]{fVertex});
        }

        /**
         * Two owners are equal when they wrap equal vertices. Queuing the same vertex again
         * therefore yields an equal object with the same hash code.
         */
        @Override
        public boolean equals(Object inO) {
            if (this == inO) {
                return true;
            }
            if (!(inO instanceof VertexDirtyDataOwner)) {
                return false;
            }

            VertexDirtyDataOwner that = (VertexDirtyDataOwner) inO;

            return fVertex != null ? fVertex.equals(that.fVertex): that.fVertex == null;

        }

        @Override
        public int hashCode() {
            return fVertex != null ? fVertex.hashCode() : 0;
        }
    }


}
