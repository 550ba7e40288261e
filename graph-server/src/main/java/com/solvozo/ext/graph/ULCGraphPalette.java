/*
 * Server-side palette of shape templates mirrored to a client peer. Templates added here are
 * stored locally and sent to the client, and the preferred width is sent as state. Selection
 * events from the client come back through the nested dispatcher. A listener registered in the
 * constructor keeps getSelectedShapeTemplate in step with those events, so the selection stays
 * null until the client reports one that matches a local template.
 */
package com.solvozo.ext.graph;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCContainer;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.ext.graph.event.IPaletteSelectionListener;
import com.solvozo.ext.graph.event.PaletteSelectionEvent;
import com.solvozo.ext.graph.shared.GraphEvent;
import com.solvozo.ext.graph.shared.ShapeTemplate;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

public class ULCGraphPalette extends ULCContainer {

	private static final long serialVersionUID = 1L;

	private static final String TYPE_STRING = "com.solvozo.ext.graph.client.UIGraphPalette";
	
	private static final String PREFERRED_WIDTH = "preferredWidth";
	private static final int PREFERRED_WIDTH_DEFAULT = 250;

	private int fPreferredWidth = PREFERRED_WIDTH_DEFAULT;
	
	private final List<ShapeTemplate> fShapeTemplates = new ArrayList<ShapeTemplate>();
	private ShapeTemplate fSelectedShapeTemplate;

	
	public ULCGraphPalette() {
      // Maps the event's template to the equal one in the local list; if none matches, the
      // previous selection stays, and if several match, the last one wins.
      addPaletteSelectionListener(new IPaletteSelectionListener() {
         private static final long serialVersionUID = 1L;
         @Override
		   public void shapeTemplateSelectionChanged(PaletteSelectionEvent inEvent) {
		      for (ShapeTemplate shapeTemplate : getShapeTemplates()) {
		         if (shapeTemplate.equals(inEvent.getSelectedShapeTemplate())) {
		            fSelectedShapeTemplate = shapeTemplate;
		         }
		      }
		   }
         
      });
   }

	public List<ShapeTemplate> getShapeTemplates() {
		// Returns the live list: adding to it directly stores a template without the client call
		// that addShapeTemplate makes.
		return fShapeTemplates;
	}
	
	public ShapeTemplate getSelectedShapeTemplate() {
		return fSelectedShapeTemplate;
	}

	@Override
	protected String typeString() {
		return TYPE_STRING;
	}
	
	public void setPreferredWidth(int inWidth) {
		fPreferredWidth = setStateUI(PREFERRED_WIDTH, fPreferredWidth, inWidth);
	}
	
	@Override
	protected void uploadStateUI() {
		super.uploadStateUI();
		// The width is sent with its default of 250 alongside the current value.
		setStateUI(PREFERRED_WIDTH, PREFERRED_WIDTH_DEFAULT, fPreferredWidth);
	}
	
	public void addShapeTemplate(ShapeTemplate inTemplate) {
		getShapeTemplates().add(inTemplate);
		// Uploads first so the client peer exists when the template is sent, since uploadStateUI
		// itself does not send templates.
		if (!isUploaded()) {
			upload();
		}
		invokeUI("addShapeTemplate", new Object[] { inTemplate });
	}
	
	public void addPaletteSelectionListener(IPaletteSelectionListener inListener) {
		addListener(GraphEvent.PaletteSelection.toString(), inListener); 
	}

	public void removePaletteSelectionListener(IPaletteSelectionListener inListener) {
		removeListener(GraphEvent.PaletteSelection.toString(), inListener); 
	}

   public List<IPaletteSelectionListener> getPaletteSelectionListeners() {
      List<IPaletteSelectionListener> paletteSelectionListeners = new ArrayList<IPaletteSelectionListener>();
      for (EventListener listener : getListeners(GraphEvent.PaletteSelection.toString())) {
         paletteSelectionListeners.add((IPaletteSelectionListener) listener);
      }
      return paletteSelectionListeners;
   }

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCGraphPaletteDispatcher();
	}
	
   public class ULCGraphPaletteDispatcher extends ULCComponent.ULCComponentDispatcher {

		private static final long serialVersionUID = 1L;

		public ULCGraphPaletteDispatcher() {
      	super(ULCGraphPalette.this);
      }
	
		public PaletteSelectionEvent createPaletteSelectionEvent(ShapeTemplate inTemplate) {
			return new PaletteSelectionEvent(ULCGraphPalette.this, inTemplate);
		}

      public void processPaletteSelectionEvent(String inEventCategory, String inListenerMethodName, PaletteSelectionEvent inEventObject) {
         // Forwards to every listener in the PaletteSelection category, including the one the
         // constructor registers to track the selection.
         ULCGraphPalette.this.dispatchEvent(GraphEvent.PaletteSelection.toString(), inListenerMethodName, inEventObject);
      }
		
		 public Class<?> getPaletteSelectionListenerClass() {
				return IPaletteSelectionListener.class;
		 }		
	}
}
