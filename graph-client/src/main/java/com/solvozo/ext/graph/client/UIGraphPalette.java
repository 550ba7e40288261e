package com.solvozo.ext.graph.client;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.util.mxRectangle;
import com.solvozo.base.client.UIComponent;
import com.solvozo.ext.graph.client.model.cell.CellMetaData;
import com.solvozo.ext.graph.client.model.cell.Port;
import com.solvozo.ext.graph.client.model.cell.Vertex;
import com.solvozo.ext.graph.client.util.IDGenerator;
import com.solvozo.ext.graph.shared.GraphEvent;
import com.solvozo.ext.graph.shared.PortTemplate;
import com.solvozo.ext.graph.shared.ShapeTemplate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

/**
 * UIGraphPalette shows the shape templates of a ULCGraphPalette. A click on an entry selects its
 * template on the server; an entry dragged onto a graph component drops a vertex made from it.
 */
public class UIGraphPalette extends UIComponent {

    private int fPreferredWidth = 250;

    @Override
    protected Object createBasicObject(Object[] inArguments) {
        JPanel panel = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize() {
                // Width comes from setPreferredWidth, 250 until set; height follows the stacked
                // entries.
                return new Dimension(fPreferredWidth, super.getPreferredSize().height);
            }
        };
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBackground(Color.WHITE);
        return panel;
    }

    public void setPreferredWidth(int inWidth) {
        fPreferredWidth = inWidth;
        // Revalidates so the layout picks up the new width.
        getBasicComponent().revalidate();
    }

    /**
     * Adds an entry with the template's icon, when it names one, its display name and its tooltip.
     */
    public void addShapeTemplate(final ShapeTemplate inTemplate) {
        final JLabel entry = new JLabel(inTemplate.getDisplayName());
        // Resolved on the classpath relative to this class's package unless the path starts with a
        // slash; a missing resource leaves the entry text-only.
        URL icon = inTemplate.getIcon() != null ? UIGraphPalette.class.getResource(inTemplate.getIcon()) : null;
        if (icon != null) {
            entry.setIcon(new ImageIcon(icon));
        }
        entry.setToolTipText(inTemplate.getToolTip());
        entry.setTransferHandler(new TransferHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getSourceActions(JComponent inComponent) {
                return COPY;
            }

            @Override
            protected Transferable createTransferable(JComponent inComponent) {
                // Builds a new vertex on every drag, so each drop gets its own ports with fresh
                // ids.
                return UIGraphPalette.this.createTransferable(inTemplate);
            }
        });
        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent inEvent) {
                fireEventULC(GraphEvent.PaletteSelection.toString(), "shapeTemplateSelectionChanged", new Object[]{inTemplate});
            }

            @Override
            public void mouseDragged(MouseEvent inEvent) {
                // Dragging starts the export by hand; COPY keeps the entry in the palette.
                entry.getTransferHandler().exportAsDrag(entry, inEvent, TransferHandler.COPY);
            }
        };
        // One adapter serves both listeners: clicks arrive as mouse events, drags as motion
        // events.
        entry.addMouseListener(mouseAdapter);
        entry.addMouseMotionListener(mouseAdapter);
        getBasicComponent().add(entry);
        getBasicComponent().revalidate();
    }

    /**
     * The graph cells that a drag of the template carries: one new vertex with its ports.
     */
    public Transferable createTransferable(ShapeTemplate inTemplate) {
        Vertex vertex = createVertex(inTemplate);
        // The drag bounds are the vertex's own size, placed at the origin.
        return new mxGraphTransferable(new Object[]{vertex}, new mxRectangle(vertex.getGeometry()));
    }

    /**
     * A vertex titled with the template's display name, with the template's name, size and style,
     * and a port with a fresh id for each port template.
     */
    private Vertex createVertex(ShapeTemplate inTemplate) {
        CellMetaData.VertexMetaData metaData = new CellMetaData.VertexMetaData(null, inTemplate.getDisplayName(), inTemplate.getName());
        Vertex vertex = new Vertex(metaData, new mxGeometry(0, 0, inTemplate.getWidth(), inTemplate.getHeight()), inTemplate.getStyle());
        for (PortTemplate portTemplate : inTemplate.getPortTemplates()) {
            // The same id goes into the port metadata and onto the port cell, so both identify the
            // port alike.
            String id = IDGenerator.getInstance().getId();
            CellMetaData.PortMetaData portMetaData = new CellMetaData.PortMetaData(portTemplate.getTitle(), portTemplate.getType(),
                    portTemplate.getAlignment(), portTemplate.getPortClass(), id);
            // A copy, so later changes to the port's constraints leave the template's list
            // untouched.
            portMetaData.setConstraints(new ArrayList<>(portTemplate.getConstraints()));
            Port port = new Port(portMetaData);
            port.setId(id);
            vertex.addPort(port);
        }
        return vertex;
    }
}
