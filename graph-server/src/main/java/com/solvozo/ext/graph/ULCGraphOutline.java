/*
 * Server-side outline view tied to one ULCGraphComponent. On upload it passes that component to a
 * client peer of type TYPE_STRING as creation state, and it adds no other state or calls.
 */
package com.solvozo.ext.graph;

import com.solvozo.base.application.ULCComponent;

public class ULCGraphOutline extends ULCComponent {

   private static final long serialVersionUID = 1L;

   private static final String PROPERTY_PREFIX = "GraphOutline";

   private static final String TYPE_STRING = "com.solvozo.ext.graph.client.UIGraphOutline";

   private final ULCGraphComponent fGraph;

   public ULCGraphOutline(ULCGraphComponent inGraph) {
      fGraph = inGraph;
   }

   @Override
   protected void uploadStateUI() {
      super.uploadStateUI();
      createStateUI(new Object[] { fGraph });
   }

   @Override
   protected String getPropertyPrefix() {
      return PROPERTY_PREFIX;
   }

   @Override
   protected String typeString() {
      return TYPE_STRING;
   }

}
