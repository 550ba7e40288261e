/*
 * Server-side half of a graph editing widget. It holds a ULCGraph model, edit flags, port colors
 * and a drag-and-drop adapter, and mirrors them to a client peer named by TYPE_STRING.
 * uploadStateUI sends all of this state at once. After that, the setters change one property at a
 * time through setStateUI, and actions such as layout, zoom, export and scrolling go to the client
 * through invokeUI. Calls from the client arrive as methods like doubleClickOnElement,
 * fetchNestedElements and receiveBytes, which pass them on to the registered listener lists.
 * Copy/paste events come through the nested dispatcher, which notifies listeners and then updates
 * the graph's selection model.
 */
package com.solvozo.ext.graph;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCPopupMenu;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.ext.graph.dnd.GraphTransferHandler;
import com.solvozo.ext.graph.dnd.ULCGraphTransferHandlerAdapter;
import com.solvozo.ext.graph.event.GraphCopyPasteEvent;
import com.solvozo.ext.graph.event.IGraphComponentListener;
import com.solvozo.ext.graph.event.IGraphCopyPasteListener;
import com.solvozo.ext.graph.event.IGraphExportListener;
import com.solvozo.ext.graph.event.IPaletteListener;
import com.solvozo.ext.graph.export.ExportFileType;
import com.solvozo.ext.graph.model.GraphElement;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;
import com.solvozo.ext.graph.shared.GraphEvent;
import com.solvozo.ext.graph.shared.PortColor;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ULCGraphComponent extends ULCComponent {
   private static final long serialVersionUID = 1L;

   private static final String PROPERTY_PREFIX = "GraphComponent";

   private static final String TYPE_STRING = "com.solvozo.ext.graph.client.UIGraphComponent";

   /**
    * Property key used by both uploadStateUI and setStructureChangeable, so the initial upload and
    * later changes reach the same client property.
    */
   public static final String STRUCTURE_CHANGEABLE = "structureChangeable";

   public static final boolean STRUCTURE_CHANGEABLE_DEFAULT = true;

   private boolean fStructureChangeable = STRUCTURE_CHANGEABLE_DEFAULT;

   private final ULCGraph fGraph;

   private boolean fDragEnabled;

   private TransferHandler fTransferHandler;

   private ULCGraphTransferHandlerAdapter fTransferHandlerAdapter;

   private final List<IGraphComponentListener> fGraphComponentListeners;

   private final List<IGraphExportListener> fGraphExportListeners;

   private final List<IPaletteListener> fPaletteListeners;
   private boolean fDeleteEnabled;
   private boolean fCopyEnabled;
   private boolean fPasteEnabled;
   /**
    * Clone starts enabled here, while delete, copy and paste get their true value in the
    * constructor, so all four begin enabled.
    */
   private boolean fCloneEnabled = true;

   /**
    * Default port colors for each PortColor state, built once as an anonymous HashMap subclass and
    * copied by every instance rather than shared.
    */
   private static final Map<PortColor, String> PORT_COLOR_MAP_DEFAULT = new HashMap<PortColor, String>() {
      private static final long serialVersionUID = 1L;
      {
         put(PortColor.allowedFill, "yellow");
         put(PortColor.allowedGradient, "yellow");
         put(PortColor.allowedStroke, "yellow");
         put(PortColor.missingFill, "red");
         put(PortColor.missingGradient, "red");
         put(PortColor.missingStroke, "red");
         put(PortColor.fullFill, "#adc5ff");
         put(PortColor.fullGradient, "#7d85df");
         put(PortColor.fullStroke, "#5d65df");
      }
   };

   /**
    * Per-component copy of the defaults, so setColorPair on one component leaves the shared
    * defaults and other components untouched.
    */
   private final Map<PortColor, String> fPortColorMap = new HashMap<>(PORT_COLOR_MAP_DEFAULT);

   public ULCGraphComponent(ULCGraph inGraph) {
      fGraphComponentListeners = new ArrayList<>();
      fGraphExportListeners = new ArrayList<>();
      fPaletteListeners = new ArrayList<>();
      fGraph = inGraph;
      fDeleteEnabled = true;
      fCopyEnabled = true;
      fPasteEnabled = true;
      // Passing null installs the default GraphTransferHandler and builds its adapter, so both
      // exist before uploadStateUI sends the adapter.
      setTransferHandler(null);
   }

   @Override
   protected void uploadStateUI() {
      super.uploadStateUI();
      // The graph, this instance's color map and the drag-and-drop adapter are handed to the
      // client together as its creation state.
      createStateUI(new Object[] { fGraph, fPortColorMap, fTransferHandlerAdapter });
      // Only the structure flag passes its default as well; the other flags are sent with just
      // their current value.
      setStateUI(STRUCTURE_CHANGEABLE, STRUCTURE_CHANGEABLE_DEFAULT, fStructureChangeable);
      setStateUI("deleteEnabled", fDeleteEnabled);
      setStateUI("copyEnabled", fCopyEnabled);
      setStateUI("pasteEnabled", fPasteEnabled);
      setStateUI("cloneEnabled", fCloneEnabled);
      setStateUI("dragEnabled", fDragEnabled);
   }

   public void setValidationState(Map<String, String> inErrorMap) {
      // Translates port ids to the graph's Port objects before passing the map on, e.g. {"in1" ->
      // "required"} becomes {port in1 -> "required"}; ids that resolve to the same Port keep
      // whichever message is iterated last.
      Map<Port, String> errorMap = new HashMap<>(inErrorMap.size());
      for (Map.Entry<String, String> entry : inErrorMap.entrySet()) {
         errorMap.put(fGraph.getPort(entry.getKey()), entry.getValue());
      }
      fGraph.setValidationState(errorMap);
   }

   public void doubleClickOnElement(GraphElement inElement) {
      // The graph's stored instance is preferred so listeners get the model object, and the
      // element passed from the client is used when the graph has no match.
      GraphElement element = fGraph.getElement(inElement);
      for (IGraphComponentListener graphComponentListener : fGraphComponentListeners) {
         graphComponentListener.doubleClickOnElement(element != null ? element : inElement);
      }
   }
	
   public void receiveBytes(byte[] inBytes) {
      // The same array is handed to every export listener in registration order.
      for (IGraphExportListener graphExportListener : fGraphExportListeners) {
         graphExportListener.receiveBytes(inBytes);
      }
   }

   /**
    * For each listener the vertex is looked up by id in the graph and given the client's collapse
    * state before the listener fetches children into it; the resize request below is sent even
    * when no listener is registered.
    */
   public void fetchNestedElements(Vertex inVertex) {
      for (IGraphComponentListener graphComponentListener : fGraphComponentListeners) {
         Vertex vertex = getGraph().getVertex(inVertex.getId());
         assert vertex != null;
         vertex.setCollapseState(inVertex.getCollapseState());
         graphComponentListener.fetchNestedElements(vertex);
      }
      // Resizing uses the vertex passed in by the client, not the graph's instance looked up in
      // the loop.
      autoAdjustVertexSize(inVertex);
   }

   public void addListener(IGraphComponentListener inListener) {
      fGraphComponentListeners.add(inListener);
   }

   public void removeListener(IGraphComponentListener inListener) {
      fGraphComponentListeners.remove(inListener);
   }

   /**
    * Returns copies, so callers can iterate or change the result without altering the
    * registrations.
    */
   public ArrayList<IGraphComponentListener> getListeners() {
      return new ArrayList<>(fGraphComponentListeners);
   }

   public ArrayList<IGraphExportListener> getExportListeners() {
      return new ArrayList<>(fGraphExportListeners);
   }

   public List<IPaletteListener> getPaletteListeners() {
      return new ArrayList<>(fPaletteListeners);
   }

   public void addExportListener(IGraphExportListener inListener) {
      fGraphExportListeners.add(inListener);
   }

   public void removeExportListener(IGraphExportListener inListener) {
      fGraphExportListeners.remove(inListener);
   }

   public void addPaletteListener(IPaletteListener inListener) {
      fPaletteListeners.add(inListener);
   }

   public void removePaletteListener(IPaletteListener inListener) {
      fPaletteListeners.remove(inListener);
   }

   public void layout() {
      invokeUI("layout");
   }

   public ULCGraph getGraph() {
      return fGraph;
   }

   public void autoAdjustVertexSize(Vertex inVertex) {
      invokeUI("autoAdjustVertexSize", new Object[] { inVertex });
   }

   public void exportDiagram(ExportFileType inType) {
      // Only the export type's extension is sent to the client.
      invokeUI("export", new Object[] { inType.fExtension });
   }

   @Override
   public void setComponentPopupMenu(ULCPopupMenu inComponentPopupMenu) {
      super.setComponentPopupMenu(inComponentPopupMenu);
   }

   @Override
   protected String getPropertyPrefix() {
      return PROPERTY_PREFIX;
   }

   @Override
   protected String typeString() {
      return TYPE_STRING;
   }

   public void refresh() {
      invokeUI("refresh");
   }

   public void validate() {
      invokeUI("validateGraph");
   }

   /**
    * Returns the live map: edits made through it reach the client only with a later full upload,
    * whereas setColorPair also updates a client that has already been uploaded.
    */
   public Map<PortColor, String> getPortColorMap() {
      return fPortColorMap;
   }
   
   public void setColorPair(PortColor inPortColor, String inValue) {
      fPortColorMap.put(inPortColor, inValue);
      // Before upload the value is only stored here and travels with the whole map in
      // uploadStateUI.
      if (isUploaded()) {
         invokeUI("setColorPair", new Object[] { inPortColor, inValue });
      }
   }

   public void setStructureChangeable(boolean inChangeable) {
      fStructureChangeable = setStateUI(STRUCTURE_CHANGEABLE, fStructureChangeable, inChangeable);
   }

   public void zoom(double inZoomFactor) {
      invokeUI("zoom", new Object[] { inZoomFactor });
   }

   public void scrollTo(GraphElement inGraphElement) {
      invokeUI("scrollCellToVisible", new Object[] { inGraphElement });
   }

   /**
    * Calls the same client method as the one-argument overload, with the center flag appended.
    */
   public void scrollTo(GraphElement inGraphElement, boolean center) {
      invokeUI("scrollCellToVisible", new Object[] { inGraphElement, center });
   }

   public void setDeleteEnabled(boolean deleteEnabled) {
      // Delete, copy and paste use the setStateUI form without the previous value, unlike
      // setStructureChangeable, setCloneEnabled and setDragEnabled.
      fDeleteEnabled = setStateUI("deleteEnabled", deleteEnabled);
   }

   public void setCopyEnabled(boolean copyEnabled) {
      fCopyEnabled = setStateUI("copyEnabled", copyEnabled);
   }

   public void setPasteEnabled(boolean pasteEnabled) {
      fPasteEnabled = setStateUI("pasteEnabled", pasteEnabled);
   }

   public void setCloneEnabled(boolean cloneEnabled) {
      fCloneEnabled = setStateUI("cloneEnabled", fCloneEnabled, cloneEnabled);
   }
   
   public boolean isDragEnabled() {
      return fDragEnabled;
   }

   public void setDragEnabled(boolean inEnabled) {
      fDragEnabled = setStateUI("dragEnabled", fDragEnabled, inEnabled);
   }

   public final void setTransferHandler(GraphTransferHandler inTransferHandler) {
      // Setting the current handler again does nothing, but null is never skipped: each null call
      // creates a fresh default handler and adapter.
      if (inTransferHandler != null && inTransferHandler == fTransferHandler) {
         return;
      }

      fTransferHandler = (inTransferHandler != null ? inTransferHandler : createDefaultTransferHandler());
      // The client receives only the source and target actions that the handler reports for this
      // component, wrapped in a new adapter, not the handler itself.
      ULCGraphTransferHandlerAdapter transferHandlerAdapter = new ULCGraphTransferHandlerAdapter(
            fTransferHandler.getSourceActions(this),
            fTransferHandler.getTargetActions(this));
      fTransferHandlerAdapter = (ULCGraphTransferHandlerAdapter) setStateUI("transferHandler", fTransferHandlerAdapter, transferHandlerAdapter);
   }

   /**
    * Supplies the handler used when null is passed; it also runs during construction through the
    * constructor's setTransferHandler(null) call.
    */
   protected GraphTransferHandler createDefaultTransferHandler() {
      return new GraphTransferHandler(this);
   }

   public TransferHandler getTransferHandler() {
      return fTransferHandler;
   }

   public void addGraphCopyPasteListener(IGraphCopyPasteListener inListener) {
      // Copy/paste listeners are kept in the base class's listener registry under the
      // GraphCopyPaste category, not in one of this class's own lists.
      addListener(GraphEvent.GraphCopyPaste.toString(), inListener);
   }

   public void removeGraphCopyPasteListener(IGraphCopyPasteListener inListener) {
      removeListener(GraphEvent.GraphCopyPaste.toString(), inListener);
   }
   
   public List<IGraphCopyPasteListener> getGraphCopyPasteListeners() {
      List<IGraphCopyPasteListener> copyPasteListeners = new ArrayList<>();
      // Each entry under the category is cast to IGraphCopyPasteListener, which holds while only
      // addGraphCopyPasteListener registers under it.
      for (EventListener copyPasteListener : getListeners(GraphEvent.GraphCopyPaste.toString())) {
         copyPasteListeners.add((IGraphCopyPasteListener) copyPasteListener);
      }
      return copyPasteListeners;
   }

   @Override
   protected IDispatcher createDispatcher() {
      return new ULCGraphComponentDispatcher();
   }

   /**
    * Dispatcher bound to the enclosing component; it builds copy/paste events from client data and
    * processes them against that component.
    */
   public final class ULCGraphComponentDispatcher extends ULCProxy.ULCProxyDispatcher {
      private static final long serialVersionUID = 1L;
      
      public ULCGraphComponentDispatcher() {
         super(ULCGraphComponent.this);
      }

      public final GraphCopyPasteEvent createGraphCopyPasteEvent(Map<GraphElement, GraphElement> inElementsCopyToPasteMap, boolean pasteEvent) {
         return new GraphCopyPasteEvent(ULCGraphComponent.this, inElementsCopyToPasteMap, pasteEvent);
      }
      
      public final void processGraphCopyPasteEvent(String inEventCategory, String inListenerMethodName, GraphCopyPasteEvent inEventObject) {
         // Listeners run first; then a paste selects the pasted elements, while a copy clears the
         // selection.
         ULCGraphComponent.this.dispatchEvent(GraphEvent.GraphCopyPaste.toString(), inListenerMethodName, inEventObject);
         if (inEventObject.isPasteEvent()) {
            ULCGraphComponent.this.getGraph().getSelectionModel().selectElements(inEventObject.getPastedElements());
         } else {
            ULCGraphComponent.this.getGraph().getSelectionModel().clearSelection();
         }
      }

      public final Class<?> getGraphCopyPasteListenerClass() {
         return IGraphCopyPasteListener.class;
      }
   }

}
