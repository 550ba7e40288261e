/*
 * Wraps a JGraphX mxGraphComponent as the client side of a ULC component: createBasicObject
 * receives a UIGraph, a port colour map and a transfer handler adapter, and builds the inner
 * BasicGraphComponent. BasicGraphComponent sets up styles, handlers and key and mouse listeners,
 * and validates and refreshes on model events unless a bulk update is running. It reports
 * validation results, double clicks, exports, drops and copy/paste to the server through invokeULC
 * and fireEventULC. Ctrl+C stores the selection in a static transferable shared by every graph
 * component of the client, and Ctrl+V pairs the pasted cells with it by index. layout runs a
 * hierarchical layout bottom-up over nested vertices.
 */
package com.solvozo.ext.graph.client;

import com.canoo.common.logging.Level;
import com.canoo.common.logging.Logger;
import com.mxgraph.io.mxCodec;
import com.mxgraph.layout.mxGraphLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.handler.mxCellHandler;
import com.mxgraph.swing.handler.mxGraphHandler;
import com.mxgraph.swing.handler.mxGraphTransferHandler;
import com.mxgraph.swing.handler.mxRubberband;
import com.mxgraph.swing.handler.mxVertexHandler;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.swing.util.mxICellOverlay;
import com.mxgraph.util.mxCellRenderer;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphView;
import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.dnd.NoDropTarget;
import com.solvozo.ext.graph.client.copypaste.CellTransferData;
import com.solvozo.ext.graph.client.copypaste.CellTransferable;
import com.solvozo.ext.graph.client.dnd.GraphDnDData;
import com.solvozo.ext.graph.client.dnd.GraphTransferHandler;
import com.solvozo.ext.graph.client.dnd.UIGraphTransferHandlerAdapter;
import com.solvozo.ext.graph.client.layout.IVertexCustomizationStrategy;
import com.solvozo.ext.graph.client.layout.VertexCustomizationStrategyFactory;
import com.solvozo.ext.graph.client.layout.hierarchical.HierarchicalLayout;
import com.solvozo.ext.graph.client.model.cell.Edge;
import com.solvozo.ext.graph.client.model.cell.GraphElement;
import com.solvozo.ext.graph.client.model.cell.Port;
import com.solvozo.ext.graph.client.model.cell.Vertex;
import com.solvozo.ext.graph.client.model.cell.VertexExpandIcon;
import com.solvozo.ext.graph.client.util.JGraphStyleUtils;
import com.solvozo.ext.graph.shared.GraphEvent;
import com.solvozo.ext.graph.shared.PortColor;
import com.solvozo.ext.graph.shared.PortConstraint;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

import org.w3c.dom.Document;

/**
 * UIGraphComponent exposes a mxGraphComponent to the ULC world.
 */
public class UIGraphComponent extends UIComponent {
    /**
     * The log.
     */
    private static final Logger LOG = Logger.getLogger(UIGraphComponent.class);

    /**
     * Set by createBasicObject; PasteKeyAdapter adds pasted vertices and edges through this
     * UIGraph.
     */
    protected UIGraph fUiGraph;

    /**
     * Taken from the third creation argument and replaceable through setTransferHandler;
     * importCells hands each accepted drop to it and only logs a warning when it is null.
     */
    protected UIGraphTransferHandlerAdapter fTransferHandlerAdapter;

    /**
     * The last copy made with Ctrl+C in any graph component of this client, which the clipboard
     * holds for a paste in any of them.
     */
    private static CellTransferable cellTransferable;

    /**
     * Expects at least three arguments: the UIGraph, a map from PortColor to colour string, and
     * the UIGraphTransferHandlerAdapter. Each one is checked for null before any field is
     * assigned, so a bad call throws IllegalArgumentException and leaves the object unchanged.
     * Both fields are set before the BasicGraphComponent is built because its constructor already
     * creates a GraphTransferHandler bound to UIGraphComponent.this.
     */
    @Override
    protected Object createBasicObject(Object[] inArguments) {
        if (inArguments[0] == null) {
            throw new IllegalArgumentException("Parameter inArguments[0] cannot be null. Should be the Graph.");
        }
        if (inArguments[1] == null) {
            throw new IllegalArgumentException("Parameter inArguments[1] cannot be null.");
        }
        if (inArguments[2] == null) {
            throw new IllegalArgumentException("Parameter inArguments[2] cannot be null. Should be the TransferHandlerAdapter");
        }
        final UIGraph graph = (UIGraph) inArguments[0];
        fUiGraph = graph;
        fTransferHandlerAdapter = (UIGraphTransferHandlerAdapter) inArguments[2];
        return new BasicGraphComponent(graph.getBasicObject(), (Map<PortColor, String>) inArguments[1]);
    }

    /**
     * Narrows the inherited basic object to BasicGraphComponent; the assert only fires when the
     * JVM runs with assertions enabled.
     */
    @Override
    public BasicGraphComponent getBasicComponent() {
        final BasicGraphComponent basicComponent = (BasicGraphComponent) super.getBasicComponent();
        assert basicComponent != null : "basic component must not be null";
        return basicComponent;
    }

    /**
     * The cast holds because createBasicObject builds the component from graph.getBasicObject() of
     * a UIGraph.
     */
    public UIGraph.BasicGraph getGraph() {
        return (UIGraph.BasicGraph) getBasicComponent().getGraph();
    }

    /**
     * Resizes the vertex (or the graph's existing cell with the same id) using the strategy for its shape.
     * @param inVertex the vertex to resize
     */
    public void autoAdjustVertexSize(Vertex inVertex) {
        // If the graph already holds a cell with the same id, that live cell is resized instead of
        // the passed instance, so a vertex sent with only an id still resizes what is on screen.
        Vertex vertex = (Vertex) mergeCell(inVertex);

        VertexCustomizationStrategyFactory factory = VertexCustomizationStrategyFactory.getInstance();
        // The strategy is picked by the shape type read from the vertex style in this graph, so
        // vertices of different shapes may be resized differently.
        IVertexCustomizationStrategy strategy = factory.getStrategy(JGraphStyleUtils.getShapeType(vertex, getGraph()));
        strategy.resizeVertex(vertex, getBasicComponent());
    }

    /**
     * Performs a layout command on the graph applying a HierarchicalLayout on it.
     *
     */
    public void layout() {
        // WEST is passed as the orientation; the spacing values set below are in unscaled graph
        // units.
        HierarchicalLayout layout = new HierarchicalLayout(getGraph(), SwingConstants.WEST);
        /*
         *Controls the distance bewteen two generated subtrees as well as
         *each tree and a separate child cell
         */
        layout.setInterHierarchySpacing(20.0);
        /*
         *Controls the distance of the rows of the current layout;
         *this does not apply recursively to the children of all cells being laid out
         */
        layout.setInterRankCellSpacing(50.0);
        layout.setResizeParent(true);
        /*
          *THe margin to be used around the content;
          *this only applies to the children of the layouted cell and not recursively
         */
        layout.setParentBorder(50);
        // Starts at the default parent, so every top-level vertex and, through the recursion,
        // every nested vertex gets laid out.
        layoutInternal(layout, (mxCell) getGraph().getDefaultParent());
    }

    /**
     * Post-order walk: each child that is a Vertex is laid out before its parent, so a parent
     * arranges children whose own content is already placed. Edges, ports and other non-Vertex
     * children are not descended into. Example: root holding vertex A, which holds vertex B,
     * executes the layout on B, then A, then root.
     */
    protected void layoutInternal(mxGraphLayout inLayout, mxCell inCell) {
        Object children[] = getGraph().getChildCells(inCell);
        for (Object child : children) {
            if (child instanceof Vertex) {
                layoutInternal(inLayout, (mxCell) child);
            }
        }
        inLayout.execute(inCell);
    }

    /**
     * Returns the graph's existing cell with the same id when there is one, otherwise the argument
     * itself; a null id also returns the argument.
     */
    private GraphElement mergeCell(GraphElement inMergeCell) {
        if (inMergeCell.getId() != null) {
            GraphElement existingCell = (GraphElement) getGraph().getCell(inMergeCell.getId());
            if (existingCell != null) {
                return existingCell;
            }
        }
        return inMergeCell;
    }

    /**
     * Sets the TransferHandlerAdapter that will handle drag&drop operations involving nodes from this graph.
     * @param inTransferHandlerAdapter the new TransferHandlerAdapter.
     */
    public void setTransferHandler(UIGraphTransferHandlerAdapter inTransferHandlerAdapter) {
        // Only swaps the adapter that importCells forwards drops to; the Swing TransferHandler
        // installed on the component stays as it is.
        fTransferHandlerAdapter = inTransferHandlerAdapter;
    }

    /**
     * Returns the TransferHandlerAdapter that will handle drag&drop operations involving nodes from this graph.
     * @return The UIGraphTransferHandlerAdapter.
     */
    public UIGraphTransferHandlerAdapter getTransferHandlerAdapter() {
        return fTransferHandlerAdapter;
    }


    /**
     * Client-sided basic component class, representing a mxGraphComponent.
     */
    public class BasicGraphComponent extends mxGraphComponent implements IBulkUpdateListener {
        private static final long serialVersionUID = 1L;

        /**
         * When false, the Delete key does nothing, connecting is turned off and the component has
         * no transfer handler (see setStructureChangeable).
         */
        private boolean fStructureChangeable = true;

        /**
         * Cache for createTransferHandler, so repeated calls return the same handler instance.
         */
        private TransferHandler fTransferHandler;

        /**
         * Default colour per PortColor, used whenever a port's own colour map lacks the key. It is
         * copied from the constructor argument, so setColorPair never writes into the caller's
         * map.
         */
        private final Map<PortColor, String> fColorMap;

        /**
         * True between bulkUpdateStarted and bulkUpdateStopped; while set, the model listeners
         * skip validation and refresh on each event.
         */
        private boolean fBulkMode = false;

        /**
         * Each adapter is created once so the enable setters can add and remove the very same
         * listener instance.
         */
        private final DeleteKeyAdapter deleteKeyAdapter;
        private final CopyKeyAdapter copyKeyAdapter;
        private final PasteKeyAdapter pasteKeyAdapter;

        public BasicGraphComponent (UIGraph.BasicGraph inGraph, Map<PortColor, String> inColorMap) {
            super(inGraph);

            // Enables rubberband selection on this component.
            new mxRubberband(this);

            // The copy must exist before validateGraph runs at the end of the constructor, because
            // validation recolours ports from this map.
            fColorMap = new HashMap<PortColor, String>(inColorMap);
            setGridVisible(true);
            setToolTips(true);

            // Keep the current default styles over the ones loaded from default-style.xml.
            Map<String, Object> defaultVertexStyle = graph.getStylesheet().getDefaultVertexStyle();
            // Both defaults are captured before decoding, because the decoded stylesheet may
            // replace them.
            Map<String, Object> defaultEdgeStyle = graph.getStylesheet().getDefaultEdgeStyle();

            mxCodec codec = new mxCodec();
            // The XML is loaded from the classpath root, so default-style.xml must be packaged
            // with the client.
            Document doc = mxUtils.loadDocument(UIGraphComponent.class.getResource("/default-style.xml").toString());
            codec.decode(doc.getDocumentElement(), graph.getStylesheet());

            // Restored only when a default existed before decoding; otherwise the decoded default
            // is kept.
            if (defaultVertexStyle != null) {
                graph.getStylesheet().setDefaultVertexStyle(defaultVertexStyle);
            }

            if (defaultEdgeStyle != null) {
                graph.getStylesheet().setDefaultEdgeStyle(defaultEdgeStyle);
            }

            // setStructureChangeable later replaces this handler with a new one or removes it.
            setTransferHandler(new GraphTransferHandler(UIGraphComponent.this));
            JViewport viewport = getViewport();
            viewport.setOpaque(true);
            viewport.setBackground(Color.WHITE);

            // Dragging shows an image of the moved cells.
            getGraphHandler().setImagePreview(true);

            // Dragging a cell outside its parent's bounds does not move it to another parent.
            getGraphHandler().setRemoveCellsFromParent(false);
            setKeepSelectionVisibleOnZoom(true);
            setTextAntiAlias(true);

            // The adapters are created before the enable setters run, since those setters register
            // exactly these instances.
            deleteKeyAdapter = new DeleteKeyAdapter();
            copyKeyAdapter = new CopyKeyAdapter();
            pasteKeyAdapter = new PasteKeyAdapter();
            setDeleteEnabled(true);
            setCopyEnabled(true);
            setPasteEnabled(true);

            // One listener serves four event types. In bulk mode it does nothing, and
            // bulkUpdateStopped runs a single validation instead of one per change.
            mxEventSource.mxIEventListener validator = new mxEventSource.mxIEventListener() {
                @Override
                public void invoke(Object inSender, mxEventObject inEvt) {
                    if (!fBulkMode) {
                        validateGraph();
                    }
                }
            };

            graph.addListener(mxEvent.CELLS_ADDED, validator);
            graph.addListener(mxEvent.CELLS_REMOVED, validator);
            graph.addListener(mxEvent.CELL_CONNECTED, validator);
            graph.addListener(mxEvent.CHANGE, validator);

            // A separate CHANGE listener repaints after model changes, also suppressed while in
            // bulk mode.
            graph.addListener(mxEvent.CHANGE, new mxEventSource.mxIEventListener() {
                @Override
                public void invoke(Object inSender, mxEventObject inEvt) {
                    if (!fBulkMode) {
                        refresh();
                    }
                }
            });
            // Listeners go on graphControl, the drawing surface inside the scroll pane, so clicks
            // report coordinates that getCellAt understands.
            graphControl.addMouseListener(new DoubleClickMouseAdapter());
            graphControl.addMouseListener(new PopupMenuMouseAdapter());

            // Initial refresh and validation so the server gets a validation state before the
            // first edit.
            refresh();
            validateGraph();

            // The graph calls bulkUpdateStarted and bulkUpdateStopped on this component around its
            // bulk updates.
            inGraph.addBulkUpdateListener(this);

            // Scrolling moves 16 pixels per unit in both directions.
            getVerticalScrollBar().setUnitIncrement(16);
            getHorizontalScrollBar().setUnitIncrement(16);
        }

        /**
         * Passing false removes the Ctrl+C listener. Passing true adds it only when it is missing,
         * so repeated calls never register it twice, which would copy and notify the server twice
         * per key press.
         */
        public void setCopyEnabled(boolean copyEnabled) {
            if(!copyEnabled) {
                removeKeyListener(copyKeyAdapter);
                return;
            }
            if (!Arrays.asList(getKeyListeners()).contains(copyKeyAdapter)) {
                addKeyListener(copyKeyAdapter);
            }
        }

        /**
         * Same add-once and remove pattern as setCopyEnabled, for the Ctrl+V listener.
         */
        public void setPasteEnabled(boolean pasteEnabled) {
            if(!pasteEnabled) {
                removeKeyListener(pasteKeyAdapter);
                return;
            }
            if (!Arrays.asList(getKeyListeners()).contains(pasteKeyAdapter)) {
                addKeyListener(pasteKeyAdapter);
            }
        }

        /**
         * Same add-once and remove pattern, for the Delete listener; fStructureChangeable is still
         * checked on every key press.
         */
        public void setDeleteEnabled(boolean deleteEnabled) {
            if(!deleteEnabled) {
                removeKeyListener(deleteKeyAdapter);
                return;
            }
            if (!Arrays.asList(getKeyListeners()).contains(deleteKeyAdapter)) {
                addKeyListener(deleteKeyAdapter);
            }
        }

        /**
         * OurGraphHandler.mouseReleased reads this cloneEnabled flag to decide whether a Ctrl-drag
         * counts as a clone that the server is told about.
         */
        public void setCloneEnabled(boolean cloneEnabled) {
            UIGraphComponent.this.getBasicComponent().getGraphHandler().setCloneEnabled(cloneEnabled);
        }

        /**
         * Renders the whole graph (null cells) at scale 1 and sends the encoded bytes to the
         * server as receiveBytes. For gif and png, in any letter case, the background stays null
         * so the image is transparent; any other extension, such as jpg, is filled with the
         * component background. If ImageIO has no writer for the extension, the stream stays empty
         * and an empty array is sent. An IOException is logged, and whatever the stream holds is
         * still sent.
         */
        public void export(String inExtension) {
            Color bg = null;

            if (!"gif".equalsIgnoreCase(inExtension) && !"png".equalsIgnoreCase(inExtension)) {
                bg = getBackground();
            }

            BufferedImage image = mxCellRenderer.createBufferedImage(graph, null, 1, bg, isAntiAlias(), null, getCanvas());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                ImageIO.write(image, inExtension, stream);
            } catch (IOException e) {
                LOG.log(Level.SEVERE, "Exception caught while creating image: ", e);
            }

            UIGraphComponent.this.invokeULC("receiveBytes", new Object[]{stream.toByteArray()});
        }

        /**
         * Sets the flag that makes the model listeners skip validation and refresh.
         */
        public void bulkUpdateStarted() {
            fBulkMode = true;
        }

        /**
         * Validation runs while fBulkMode is still true, and the finally block clears the flag
         * even if validation throws, so later events are not suppressed for good.
         */
        public void bulkUpdateStopped() {
            try {
                validateGraph();
            } finally {
                fBulkMode = false;
            }
        }

        public boolean isStructureChangeable() {
            return fStructureChangeable;
        }

        /**
         * Keeps three settings in step: the flag checked by the Delete key, whether edges can be
         * connected, and the transfer handler. Each call with true installs a new
         * GraphTransferHandler; false removes drag and drop support by setting null.
         */
        public void setStructureChangeable(boolean inStructureChangeable) {
            fStructureChangeable = inStructureChangeable;

            UIGraphComponent.this.getBasicComponent().setConnectable(inStructureChangeable);

            if (inStructureChangeable) {
                UIGraphComponent.this.getBasicComponent().setTransferHandler(new GraphTransferHandler(UIGraphComponent.this));
            } else {
                UIGraphComponent.this.getBasicComponent().setTransferHandler(null);
            }
        }


        /**
         * Final so that every subclass keeps OurGraphHandler, whose mouse, cursor and drag-over
         * handling the expand icons and clone notifications rely on.
         */
        @Override
        public final mxGraphHandler createGraphHandler() {
            return new OurGraphHandler();
        }

        /**
        * Creates the handler for a cell state; ports get a plain cell handler and expand icons are not painted.
        * @param inState involved mxCellState for this handle
        */
        public mxCellHandler createHandler (mxCellState inState) {
            Object cell = inState.getCell();

            if (graph.getModel().isVertex(cell)) {
                // Ports get a plain cell handler, so they show no resize handles.
                if (graph.isPort(cell)) {
                    return new mxCellHandler(this, inState);
                }
                // Other vertices get the normal vertex handler, but painting is skipped for
                // VertexExpandIcon cells so selecting an expand icon draws no handles. Edges and
                // other cells fall through to the default handler.
                return new mxVertexHandler(this, inState) {
                    @Override
                    public void paint(Graphics inGraphics) {
                        if (!(cell instanceof VertexExpandIcon)) {
                            super.paint(inGraphics);
                        }
                    }
                };
            }

            return super.createHandler(inState);
        }

        protected mxGraphControl createGraphControl() {
            // When the drawing surface has a NoDropTarget, it returns the outer component's drop
            // target, so drops on the surface reach the same target as the scroll pane.
            return new mxGraphControl() {
                private static final long serialVersionUID = 1L;

                public DropTarget getDropTarget() {
                    DropTarget dropTarget = super.getDropTarget();

                    if (dropTarget instanceof NoDropTarget) {
                        dropTarget = BasicGraphComponent.this.getDropTarget();
                    }

                    return dropTarget;
                }
            };
        }

        /**
         * Creates the handler on the first call and returns that same instance afterwards.
         */
        protected TransferHandler createTransferHandler() {
            if (fTransferHandler == null) {
                fTransferHandler = super.createTransferHandler();
            }

            return fTransferHandler;
        }

        /**
         * Converts a screen point to unscaled graph coordinates by dividing by the view scale and
         * truncating. Example: at scale 2, (100, 50) becomes (50, 25); at scale 0.5 it becomes
         * (200, 100). Every conversion is logged at info level.
         */
        public Point convertPoint(Point inPoint) {
            mxGraphView view = getGraph().getView();
            double scale = view.getScale();
            Point point = new Point((int) (inPoint.getX() / scale), (int) (inPoint.getY() / scale));

            LOG.info("convert point from " + inPoint + " to " + point);

            return point;
        }

        /**
         * Viewport view size in unscaled units, truncated. Example: an 800x600 view at scale 0.5
         * gives 1600x1200.
         */
        public Dimension getGraphSize() {
            Dimension viewSize = getViewport().getViewSize();
            double scale = getGraph().getView().getScale();
            int width = (int) (viewSize.getWidth() / scale);
            int height = (int) (viewSize.getHeight() / scale);

            return new Dimension(width, height);
        }

        /**
         * Accepts one dropped Vertex at a time. It wraps the vertex and the unscaled drop location
         * in GraphDnDData and passes them to the adapter. More than one cell only logs a warning,
         * a single non-vertex is ignored, and inDx, inDy and inTarget are not used. It returns
         * null, so no cell is inserted locally; the adapter decides what the drop does.
         */
        public Object[] importCells(Object[] inCells, double inDx, double inDy, Object inTarget, Point inLocation) {
            LOG.info("Importing cells.");
            if (inCells.length > 1) {
                LOG.warning("Trying to import more than one cell (" + inCells.length + "). " +
                "UIGraphComponent only supports importing one cell at a time.");
            } else if (inCells[0] instanceof Vertex) {
                GraphDnDData dropData = new GraphDnDData(UIGraphComponent.this, (Vertex) inCells[0]);
                dropData.setLocation(convertPoint(inLocation));

                if (UIGraphComponent.this.fTransferHandlerAdapter != null) {
                    UIGraphComponent.this.fTransferHandlerAdapter.handleDrop(dropData);
                } else {
                    LOG.warning("No transfer handler registered; drop will probably have no effect.");
                }
            }
            return null;
        }

        /**
         * Called by the JGraphX validation for cells. It only recolours ports: a non-empty warning
         * paints the port with the missing colours, while a null or empty warning recomputes its
         * colours from its constraints. Overlays are removed on every call and null is returned,
         * so no warning icons are shown.
         */
        public mxICellOverlay setCellWarning(Object inCell, String inWarning, ImageIcon inIcon, boolean inSelect) {
            if ((inWarning != null) && (inWarning.length() > 0) && (inCell instanceof Port)) {
                mxGraph graph = getGraph();
                graph.setCellStyles(mxConstants.STYLE_STROKECOLOR,
                    getPortColor((Port) inCell, PortColor.missingStroke), new Object[]{inCell});
                graph.setCellStyles(mxConstants.STYLE_FILLCOLOR,
                    getPortColor((Port) inCell, PortColor.missingFill), new Object[]{inCell});
                graph.setCellStyles(mxConstants.STYLE_GRADIENTCOLOR,
                    getPortColor((Port) inCell, PortColor.missingGradient), new Object[]{inCell});
            } else if (inCell instanceof Port) {
                updatePortColor((Port) inCell);
            }

            removeCellOverlays(inCell);

            return null;
        }

        /**
         * The port's own colour map wins over the component defaults; the result is null when
         * neither map has the key.
         */
        private String getPortColor(Port inPort, PortColor inColor) {
            return inPort.getColorMap().containsKey(inColor) ? inPort.getColorMap().get(inColor) : fColorMap.get(inColor);
        }

        /**
         * super.validateGraph runs the JGraphX validation, which calls setCellWarning for cells.
         * Only when it reports something is the tree walked to collect per-port errors.
         * setValidationState is sent on every call, with an empty map when the graph is valid, so
         * the server can clear old errors.
         */
        public final String validateGraph() {
            String validationString = super.validateGraph();
            Map<String, String> errorMap = new HashMap<String, String>();

            if (validationString != null) {
                mxIGraphModel model = graph.getModel();
                mxICell root = (mxICell) model.getRoot();
                validateCell(root, errorMap);
            }

            UIGraphComponent.this.invokeULC("setValidationState", new Object[]{errorMap});

            return validationString;
        }

        /**
         * Counts the port's edges, minus one when it has inner edge connections, and compares the
         * count with each constraint's cardinality range. Outside the range gives the allowed
         * colours, inside gives the full colours. Example: min 1, max 1 with no edges gives
         * allowed; with one edge it gives full. With several constraints, each pass overwrites the
         * styles, so the last constraint decides.
         */
        private void updatePortColor(Port inPort) {
            Iterable<PortConstraint> portConstraints = inPort.getMetaData().getConstraints();

            mxGraph graph = getGraph();

            for (PortConstraint portConstraint : portConstraints) {
                int edgeCount = inPort.getEdgeCount();

                if (inPort.hasInnerEdgeConnections()) {
                    --edgeCount;
                }

                if ((portConstraint.getCardinalityMin() > edgeCount)
                    || (portConstraint.getCardinalityMax() < edgeCount)) {
                    graph.setCellStyles(mxConstants.STYLE_STROKECOLOR,
                        getPortColor(inPort, PortColor.allowedStroke), new Object[]{inPort});
                    graph.setCellStyles(mxConstants.STYLE_FILLCOLOR,
                        getPortColor(inPort, PortColor.allowedFill), new Object[]{inPort});
                    graph.setCellStyles(mxConstants.STYLE_GRADIENTCOLOR,
                        getPortColor(inPort, PortColor.allowedGradient), new Object[]{inPort});
                } else {
                    graph.setCellStyles(mxConstants.STYLE_STROKECOLOR,
                        getPortColor(inPort, PortColor.fullStroke), new Object[]{inPort});
                    graph.setCellStyles(mxConstants.STYLE_FILLCOLOR,
                        getPortColor(inPort, PortColor.fullFill), new Object[]{inPort});
                    graph.setCellStyles(mxConstants.STYLE_GRADIENTCOLOR,
                        getPortColor(inPort, PortColor.fullGradient), new Object[]{inPort});
                }
            }
        }

        /**
         * Only changes the defaults; ports already drawn keep their colours until validation or
         * updatePortColor paints them again.
         */
        public void setColorPair(PortColor inPortColor, String inValue) {
            fColorMap.put(inPortColor, inValue);
        }


        /**
         * Depth-first over the model from the given cell, children before parent. Only Port cells
         * with a non-empty validation error are recorded, keyed by cell id; a repeated id keeps
         * the last error found.
         */
        private void validateCell(mxICell inCell, Map<String, String> inErrorMap) {
            mxIGraphModel model = graph.getModel();
            int childCount = model.getChildCount(inCell);

            for (int i = 0; i < childCount; i++) {
                mxICell child = (mxICell) model.getChildAt(inCell, i);
                validateCell(child, inErrorMap);
            }

            if (inCell instanceof Port) {
                String cellValidationError = graph.getCellValidationError(inCell);

                if (cellValidationError != null && cellValidationError.length() > 0) {
                    inErrorMap.put(inCell.getId(), cellValidationError);
                }
            }
        }


        private class PasteKeyAdapter extends KeyAdapter {
            @Override
            public void keyPressed(KeyEvent inEvent) {
                // Ctrl+V adds each clipboard vertex through the basic graph and each non-null edge
                // through fUiGraph, then sends the vertex and edge pairings to the server. A
                // clipboard without the cell flavor or an I/O failure is only logged, and nothing
                // is added.
                if(inEvent.getKeyCode() == KeyEvent.VK_V && inEvent.isControlDown()) {
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    try {
                        Transferable transferable = clipboard.getContents(this);
                        CellTransferData transferData = (CellTransferData) transferable.getTransferData(CellTransferable.MX_CELL_FLAVOR);
                        for(Vertex vertex : transferData.getCopiedVertices()) {
                            fUiGraph.getBasicObject().addVertex(vertex);
                        }
                        for(Edge copiedEdge : transferData.getCopiedEdges()) {
                            if(copiedEdge != null)
                            fUiGraph.addEdge(copiedEdge);
                        }
                        fireVerticesPastedEvent(transferData);
                        fireEdgesPastedEvent(transferData);

                    } catch (UnsupportedFlavorException e) {
                        LOG.warning( "Flavor not supported:" +  e.toString());
                    } catch (IOException e) {
                        LOG.warning( "IOException on paste:" + e.toString());
                    }
                }
            }

            /**
             * Builds the original-to-pasted map from the static cellTransferable and the clipboard
             * data. Example: copied [A, B] and pasted [A', B'] give {A: A', B: B'}.
             */
            private void fireVerticesPastedEvent(CellTransferData transferData) {
                Map<GraphElement, GraphElement> copyToPasteMap = new HashMap<GraphElement, GraphElement>();
                // Copied and pasted cells are paired by list index, so the clipboard data must
                // keep the order of cellTransferable's lists. This reads the transferable from the
                // last Ctrl+C in any graph component of this client.
                for(int i = 0; i < cellTransferable.getVertices().size(); i++) {
                    copyToPasteMap.put(cellTransferable.getVertices().get(i), transferData.getCopiedVertices().get(i));
                }
                // TRUE marks a paste; the copy notification sends the same map shape with FALSE
                // and null values.
                fireEventULC(GraphEvent.GraphCopyPaste.toString(), "verticesPasted", new Object[]{copyToPasteMap, Boolean.TRUE});
            }

            /**
             * Same index pairing as for vertices. A null edge in the clipboard list is not added
             * to the graph but still appears as a map value.
             */
            private void fireEdgesPastedEvent(CellTransferData transferData) {
                Map<GraphElement, GraphElement> copyToPasteMap = new HashMap<GraphElement, GraphElement>();
                for(int i = 0; i < cellTransferable.getEdges().size(); i++) {
                    copyToPasteMap.put(cellTransferable.getEdges().get(i), transferData.getCopiedEdges().get(i));
                }
                fireEventULC(GraphEvent.GraphCopyPaste.toString(), "edgesPasted", new Object[]{copyToPasteMap, Boolean.TRUE});
            }
        }

        private class CopyKeyAdapter extends KeyAdapter {
            @Override
            public void keyPressed(KeyEvent inEvent) {
                // Ctrl+C replaces the static transferable, which is shared by every graph
                // component of this client, puts it on the system clipboard without an owner, and
                // tells the server which elements were copied.
                if(inEvent.getKeyCode() == KeyEvent.VK_C && inEvent.isControlDown()) {
                    List<GraphElement> cellsToBeCopied = getCopiedGraphElements();
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

                    cellTransferable = new CellTransferable(cellsToBeCopied);
                    clipboard.setContents(cellTransferable, null);

                    //notify Server about copied Vertices
                    notifyServerOfCopiedVertices(cellsToBeCopied);
                }
            }

            /**
             * Recomputes the copied elements from the current selection; OurGraphHandler calls it
             * after a Ctrl-drag clone.
             */
            private void notifyServerOfCopiedVertices() {
                    notifyServerOfCopiedVertices(getCopiedGraphElements());
            }

            /**
             * Each copied element maps to null because no pasted counterpart exists yet; the FALSE
             * flag tells the server it is a copy, not a paste.
             */
            private void notifyServerOfCopiedVertices(List<GraphElement> cellsToBeCopied) {
                Map<GraphElement, GraphElement> copyToPasteMap = new HashMap<GraphElement, GraphElement>();
                for(GraphElement cell : cellsToBeCopied) {
                    copyToPasteMap.put(cell, null);
                }

                fireEventULC(GraphEvent.GraphCopyPaste.toString(), "verticesCopied", new Object[]{copyToPasteMap, Boolean.FALSE});
            }

            /**
             * Keeps the selection order and leaves out ports, so ports are never copied on their
             * own. Every selected cell is cast to GraphElement.
             */
            private List<GraphElement> getCopiedGraphElements() {
                mxGraph currentGraph = getGraph();
                Object[] cells = currentGraph.getSelectionCells();
                List<GraphElement> cellsToBeCopied = new ArrayList<GraphElement>();

                for (Object cell : cells) {
                    GraphElement selectedCell = (GraphElement)cell;

                    if (!(selectedCell instanceof Port)) {
                        cellsToBeCopied.add(selectedCell);
                    }
                }
                return cellsToBeCopied;
            }
        }


        private class DeleteKeyAdapter extends KeyAdapter {
            @Override
            public void keyPressed(KeyEvent inEvent) {
                // Runs only while the structure is changeable. Non-port selected cells are removed
                // one at a time; mxGraph.removeCells also removes their connected edges by
                // default. Selected ports are left in place.
                if ((inEvent.getKeyCode() == KeyEvent.VK_DELETE) && fStructureChangeable) {
                    mxGraph graph = getGraph();
                    Object[] cells = graph.getSelectionCells();

                    for (Object cell : cells) {
                        mxCell selectedCell = (mxCell) cell;

                        if (!(selectedCell instanceof Port)) {
                            graph.removeCells(new Object[] {selectedCell});
                        }
                    }
                }
            }
        }


        private class DoubleClickMouseAdapter extends MouseAdapter {
            @Override
            public void mouseReleased(MouseEvent inEvent) {
                // isEditEvent is the component's double-click check; a consumed event, such as an
                // expand icon click, is ignored. Only GraphElement cells are reported to the
                // server.
                if (!inEvent.isConsumed() && (isEditEvent(inEvent))) {
                    Object cell = getCellAt(inEvent.getX(), inEvent.getY(), false);

                    if (cell instanceof GraphElement) {
                        UIGraphComponent.this.invokeULC("doubleClickOnElement", new Object[]{cell});
                    }
                }
            }
        }


        private class PopupMenuMouseAdapter extends MouseAdapter {
            @Override
            public void mousePressed(MouseEvent inEvent) {
                // Both press and release are checked because platforms differ in which mouse event
                // is the popup trigger.
                mouseReleased(inEvent);
            }

            @Override
            public void mouseReleased (MouseEvent inEvent) {
                if (inEvent.isPopupTrigger()) {
                    UIGraphComponent.this.showPopupMenu(inEvent);
                }
            }
        }


        private class OurGraphHandler extends mxGraphHandler {

            private OurGraphHandler() {
                super(BasicGraphComponent.this);
            }


            @Override
            protected Cursor getCursor(MouseEvent inEvent) {
                // Expand icons show the fold cursor so they read as clickable; other cells keep
                // the default cursor.
                mxCell cell = (mxCell) graphComponent.getCellAt(inEvent.getX(), inEvent.getY(), false);

                if (cell instanceof VertexExpandIcon) {
                    return FOLD_CURSOR;
                }

                return super.getCursor(inEvent);
            }


            @Override
            public void mouseReleased(MouseEvent inEvent) {
                // With cloning enabled and Ctrl held, the default release performs the clone and
                // the server is then told about the copied selection.
                if(cloneEnabled && isCloneEvent(inEvent)) {
                   super.mouseReleased(inEvent);
                   //also notify server about copied Vertices
                   copyKeyAdapter.notifyServerOfCopiedVertices();
                }  else {
                    // A click on an expand icon toggles its parent vertex and fetches the nested elements;
                    // the event is consumed so the default handling is skipped.
                    mxCell cellAt = (mxCell) graphComponent.getCellAt(inEvent.getX(), inEvent.getY(), false);

                    if ((cellAt instanceof VertexExpandIcon) && !inEvent.isConsumed()) {
                        // The icon's parent is cast to Vertex; it is toggled, the server is asked
                        // for its nested elements, and the view refreshes before the event is
                        // consumed.
                        Vertex parent = (Vertex) cellAt.getParent();
                        parent.switchCollapsed();
                        UIGraphComponent.this.invokeULC("fetchNestedElements", new Object[]{parent});

                        graphComponent.refresh();
                        inEvent.consume();
                    } else {
                        // initialCell is the cell under the press; releasing over its folding icon
                        // toggles its folded state before the default handling runs.
                        if (graphComponent.hitFoldingIcon(initialCell, inEvent.getX(), inEvent.getY())) {
                            ((Vertex) initialCell).switchFolded();
                        }

                        super.mouseReleased(inEvent);
                    }
                }
            }

            /**
             * A clone gesture is any release with Ctrl held; a null event never counts.
             */
            private boolean isCloneEvent(MouseEvent inEvent) {
                return inEvent != null && inEvent.isControlDown();
            }


            /**
             * Returns the point unchanged, unlike BasicGraphComponent.convertPoint, which divides
             * by the scale.
             */
            public Point convertPoint(Point inPoint) {
                return inPoint;
            }


            @Override
            public void dragOver(DropTargetDragEvent inEvent) {
                // When import is not possible the drag is rejected so the platform shows a no-drop
                // cursor.
                if (canImport) {
                    mouseDragged(createEvent(inEvent));

                    mxGraphTransferHandler handler
                        = getGraphTransferHandler(inEvent);

                    if (handler != null) {
                        mxGraph graph = graphComponent.getGraph();
                        double scale = graph.getView().getScale();
                        Point pt = inEvent.getLocation();
                        // The drop location is snapped to the grid in scaled screen coordinates
                        // before it is handed to the transfer handler.
                        pt = graphComponent.snapScaledPoint(new mxPoint(pt)).getPoint();
                        handler.setLocation(new Point(pt));
                        int dx = 0;
                        int dy = 0;

                        // Centring shifts by half the scaled transfer bounds. Example: bounds
                        // 100x40 at scale 2 give dx = -100 and dy = -40, and the handler offset
                        // becomes snap(-50) and snap(-20) in unscaled units.
                        if (centerPreview && (transferBounds != null)) {
                            dx -= Math.round((transferBounds.getWidth() * scale) / 2);
                            dy -= Math.round((transferBounds.getHeight() * scale) / 2);
                        }

                        handler.setOffset(new Point((int) graph.snap(dx / scale),
                            (int) graph.snap(dy / scale)));
                        pt.translate(dx, dy);

                        // Shifts the preview by half the difference between the drag image size,
                        // minus 2, and the scaled bounds. Example: a 110x50 image, 100x40 bounds
                        // and scale 1 give dx = round(8 / 2) = 4 and dy = 4, so pt moves by (-4,
                        // -4).
                        if ((transferBounds != null) && (dragImage != null)) {
                            dx = (int) Math.round(((dragImage.getIconWidth() - 2) - (transferBounds.getWidth() * scale))
                                / 2);
                            dy = (int) Math.round(((dragImage.getIconHeight() - 2) - (transferBounds.getHeight() * scale))
                                / 2);
                            pt.translate(-dx, -dy);
                        }

                        // The preview rectangle is only repositioned for drags that come from
                        // outside this component.
                        if (!handler.isLocalDrag() && (previewBounds != null)) {
                            setPreviewBounds(new Rectangle(pt, previewBounds.getSize()));
                        }
                    }

                } else {
                    inEvent.rejectDrag();
                }
            }
        }

    }


}
