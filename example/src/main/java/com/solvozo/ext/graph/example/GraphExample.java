/*
 * Builds a three-vertex graph on the server and wires printing listeners to the graph, its
 * component, the palette and a text label. It then shows the four components through Runner.show
 * and, inside session.run, fills the palette and requests layout, validation and a PNG export.
 * Model changes made here go straight to the client through ULCGraph. The graph listeners are
 * called only by ULCGraph's client* methods, so they print user edits, not the vertices and edges
 * added in main.
 */
package com.solvozo.ext.graph.example;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCPopupMenu;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.application.dnd.Transferable;
import com.solvozo.base.application.util.Rectangle;
import com.solvozo.base.runner.Runner;
import com.solvozo.base.runner.Session;
import com.solvozo.ext.graph.ULCGraph;
import com.solvozo.ext.graph.ULCGraphComponent;
import com.solvozo.ext.graph.ULCGraphOutline;
import com.solvozo.ext.graph.ULCGraphPalette;
import com.solvozo.ext.graph.client.coder.ClientApplicationListener;
import com.solvozo.ext.graph.dnd.GraphTransferData;
import com.solvozo.ext.graph.dnd.GraphTransferHandler;
import com.solvozo.ext.graph.event.GraphCopyPasteEvent;
import com.solvozo.ext.graph.event.IGraphComponentListener;
import com.solvozo.ext.graph.event.IGraphCopyPasteListener;
import com.solvozo.ext.graph.event.IGraphElementListener;
import com.solvozo.ext.graph.event.IGraphListener;
import com.solvozo.ext.graph.export.ExportFileType;
import com.solvozo.ext.graph.model.Edge;
import com.solvozo.ext.graph.model.GraphElement;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;
import com.solvozo.ext.graph.server.coder.ServerApplicationListener;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortTemplate;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.ShapeTemplate;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A short application: a graph of three vertices with ports and edges, a palette, an outline and a
 * text to drag onto the graph, shown through the host stand-in's runner. Every listener prints what
 * it receives.
 */
public final class GraphExample {

   private GraphExample() {
   }

   public static void main(String[] inArguments) throws Exception {
      Session session = new Session(new ServerApplicationListener(), new ClientApplicationListener());

      final ULCGraph graph = new ULCGraph();
      // Vertices are 160 wide at x 40, 320 and 600, so each gap is 120: 40 + 160 = 200 up to 320,
      // and 320 + 160 = 480 up to 600.
      Vertex source = createVertex("source", "Source", 40, 60);
      // Ports are attached before addVertices sends the vertex, so they reach the client together
      // with it.
      Port sourceOut = addPort(source, "source-out", PortType.OUT, PortAlignment.RIGHT);
      Vertex filter = createVertex("filter", "Filter", 320, 60);
      Port filterIn = addPort(filter, "filter-in", PortType.IN, PortAlignment.LEFT);
      Port filterOut = addPort(filter, "filter-out", PortType.OUT, PortAlignment.RIGHT);
      Vertex sink = createVertex("sink", "Sink", 600, 60);
      Port sinkIn = addPort(sink, "sink-in", PortType.IN, PortAlignment.LEFT);
      // Only the sink is given the expand icon.
      sink.setShowExpandIcon(true);
      // ULCGraph.addVertices puts each vertex into the model and then makes one addVertices call
      // to the client; a repeated id raises DuplicateIdException, which main lets out.
      graph.addVertices(Arrays.asList(source, filter, sink));
      // Edges join ports created above and are added only after the vertices owning those ports;
      // each addEdge can throw DuplicateIdException or InvalidEdgeException.
      graph.addEdge(new Edge("source-filter", sourceOut, filterIn));
      graph.addEdge(new Edge("filter-sink", filterOut, sinkIn));
      // Registering after the graph is built misses nothing, because ULCGraph's add methods notify
      // no listener.
      graph.addGraphListener(new PrintingGraphListener());
      // ULCGraph calls these only when the client's bounds or control points differ from the
      // model's, after copying them in, so the printed values are the new ones.
      graph.addGraphElementListener(new IGraphElementListener() {
         @Override
         public void vertexGeometryChanged(Vertex inVertex) {
            System.out.println("vertex geometry changed: " + inVertex + " " + inVertex.getRectangle());
         }

         @Override
         public void edgeGeometryChanged(Edge inEdge) {
            System.out.println("edge geometry changed: " + inEdge.getId() + " " + inEdge.getControlPoints());
         }
      });

      final ULCGraphComponent component = new ULCGraphComponent(graph);
      component.setComponentPopupMenu(new ULCPopupMenu("Layout", "Validate", "Export"));
      // Drops onto the graph go to PrintingTransferHandler below.
      component.setTransferHandler(new PrintingTransferHandler(component));
      component.addListener(new IGraphComponentListener() {
         private static final long serialVersionUID = 1L;

         @Override
         public void doubleClickOnElement(GraphElement inGraphElement) {
            System.out.println("double click on " + inGraphElement.getId());
         }

         @Override
         public void fetchNestedElements(Vertex inParent) {
            System.out.println("fetch nested elements of " + inParent + ", " + inParent.getCollapseState());
            // A second fetch finds the inner vertex already there and adds nothing, so repeated
            // expanding does not pile up copies.
            if (inParent.getInnerElements().isEmpty()) {
               // The id is the parent's id plus "-inner", for example "sink-inner"; the 160 by 90
               // size from createVertex is then replaced by 120 by 50 at the same 20, 40.
               Vertex inner = createVertex(inParent.getId() + "-inner", "Inner", 20, 40);
               inner.setRectangle(new Rectangle(20, 40, 120, 50));
               inParent.addInnerElement(inner);
               // updateElement sends the parent with its new inner vertex to the client; if
               // inParent is another instance with a top-level id the model knows, it also takes
               // the model vertex's place.
               graph.updateElement(inParent);
            }
         }
      });
      // Receives the bytes of an export such as the one requested at the end of main.
      component.addExportListener(inBytes -> System.out.println("exported " + inBytes.length + " bytes"));
      component.addPaletteListener(inEvent -> System.out.println("palette vertex added: " + inEvent.getVertex().getId()));
      component.addGraphCopyPasteListener(new PrintingCopyPasteListener());

      ULCGraphPalette palette = new ULCGraphPalette();
      palette.addPaletteSelectionListener(inEvent -> System.out.println("palette selection: " + inEvent.getSelectedShapeTemplate()));
      ULCGraphOutline outline = new ULCGraphOutline(component);
      // Its transfer handler only reports the end of a drag; a drop on the graph is handled by
      // PrintingTransferHandler.
      ULCLabel text = new ULCLabel("Drag this text onto the graph");
      text.setTransferHandler(new TransferHandler() {
         private static final long serialVersionUID = 1L;

         @Override
         public void exportDone(ULCComponent inSourceComponent, Transferable inTransferable, int inDropAction) {
            System.out.println("text drag done with action " + inDropAction);
         }
      });

      // The test looks the window up by this title.
      Runner.show(session, "Graph example", component, palette, outline, text);
      // Palette entries, layout, validation and export are requested inside the session after the
      // window is shown; the PNG's bytes come back through the export listener above.
      session.run(() -> {
         palette.addShapeTemplate(createTemplate("process", "Process"));
         palette.addShapeTemplate(createTemplate("store", "Store"));
         component.layout();
         component.validate();
         component.exportDiagram(ExportFileType.PNG);
      });
   }

   /**
    * Every vertex is 160 by 90 with its top-left at the given point; the title is only shown text,
    * while the id is what the model looks vertices up by.
    */
   private static Vertex createVertex(String inId, String inTitle, int inX, int inY) {
      Vertex vertex = new Vertex(inId);
      vertex.setTitle(inTitle);
      vertex.setRectangle(new Rectangle(inX, inY, 160, 90));
      return vertex;
   }

   private static Port addPort(Vertex inVertex, String inId, PortType inType, PortAlignment inAlignment) {
      // The port class is always "data" and the title is the type's name in lower case, so OUT
      // gives "out" and IN gives "in".
      Port port = new Port(inId, inType, inAlignment, "data", inType.name().toLowerCase());
      port.addConstraint(new PortConstraint("data", 1, 1));
      inVertex.addPort(port);
      return port;
   }

   private static ShapeTemplate createTemplate(String inName, String inDisplayName) {
      // Uses the same 160 by 90 size and the same in-left, out-right data ports that createVertex
      // and addPort give the vertices in main. The port templates sit in a HashSet, so the order
      // in which the palette makes the ports is not fixed.
      return new ShapeTemplate(ShapeTemplate.ShapeType.Container, inName, inDisplayName, "swimlane", null, 160, 90,
            new HashSet<>(Arrays.asList(
                  new PortTemplate(PortType.IN, PortAlignment.LEFT, "data", "in", Arrays.asList(new PortConstraint("data", 1, 1))),
                  new PortTemplate(PortType.OUT, PortAlignment.RIGHT, "data", "out", Arrays.asList(new PortConstraint("data", 1, 1))))),
            "Drag " + inDisplayName + " onto the graph");
   }

   /**
    * Text dropped on the graph is printed and accepted here; every other drop is left to
    * GraphTransferHandler.
    */
   private static final class PrintingTransferHandler extends GraphTransferHandler {
      private static final long serialVersionUID = 1L;

      private PrintingTransferHandler(ULCGraphComponent inGraphComponent) {
         super(inGraphComponent);
      }

      @Override
      public boolean importData(ULCComponent inTargetComponent, Transferable inTransferable) {
         Object data = inTransferable.getTransferData(com.solvozo.base.application.dnd.DataFlavor.DROP_FLAVOR);
         // Data without a transfer string falls through to the superclass even when it is
         // GraphTransferData.
         if (data instanceof GraphTransferData && ((GraphTransferData) data).getTransferString() != null) {
            System.out.println("text dropped at " + ((GraphTransferData) data).getMouseLocation() + ": "
                  + ((GraphTransferData) data).getTransferString());
            // Returning true reports the drop as imported and skips the superclass.
            return true;
         }
         return super.importData(inTargetComponent, inTransferable);
      }
   }

   /**
    * ULCGraph calls these only from its client* methods, that is, for changes made on the client.
    */
   private static final class PrintingGraphListener implements IGraphListener {
      private static final long serialVersionUID = 1L;

      @Override
      public void vertexAdded(Vertex inCell) {
         System.out.println("vertex added: " + inCell.getId());
      }

      @Override
      public void vertexRemoved(Vertex inCell) {
         System.out.println("vertex removed: " + inCell.getId());
      }

      @Override
      public void edgeAdded(Edge inCell) {
         System.out.println("edge added: " + inCell.getId());
      }

      @Override
      public void edgeRemoved(Edge inCell) {
         System.out.println("edge removed: " + inCell.getId());
      }

      @Override
      public void cellConnected(Edge inCell, Port inSourcePort, Port inTargetPort, boolean inIsSource) {
         // ULCGraph sets the new end's id on the edge before calling listeners, so the printed ids
         // already include it; an end taken off every port prints as null.
         System.out.println("connected: " + inCell.getId() + " " + inCell.getSourceId() + " -> " + inCell.getTargetId());
      }
   }

   private static final class PrintingCopyPasteListener implements IGraphCopyPasteListener {
      private static final long serialVersionUID = 1L;

      @Override
      public void verticesCopied(GraphCopyPasteEvent inEvent) {
         System.out.println("copied: " + inEvent.getCopiedElements().size() + " elements");
      }

      @Override
      public void verticesPasted(GraphCopyPasteEvent inEvent) {
         System.out.println("pasted: " + inEvent.getPastedElements().size() + " vertices");
      }

      @Override
      public void edgesCopied(GraphCopyPasteEvent inEvent) {
         System.out.println("edges copied: " + inEvent.getCopiedElements().size());
      }

      @Override
      public void edgesPasted(GraphCopyPasteEvent inEvent) {
         System.out.println("edges pasted: " + inEvent.getPastedElements().size());
      }
   }
}
