/*
 * Starts the example, checks that its window is showing with two content-pane children, then
 * disposes it.
 */
package com.solvozo.ext.graph.example;

import com.solvozo.base.runner.Session;

import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GraphExampleTest {

   @Test
   public void theExampleShowsItsGraphPaletteAndOutline() throws Exception {
      GraphExample.main(new String[0]);
      JFrame frame = null;
      // Scans all frames for the example's title; if several match, the last one wins.
      for (Frame shown : Frame.getFrames()) {
         if ("Graph example".equals(shown.getTitle())) {
            frame = (JFrame) shown;
         }
      }
      assertNotNull(frame);
      // Copied into a variable assigned once so the lambdas can capture it.
      JFrame window = frame;
      Session.getCurrent().run(() -> {
         assertTrue(window.isShowing());
         // Expects two children, although main passes four components to Runner.show.
         assertEquals(2, window.getContentPane().getComponentCount());
      });
      Session.getCurrent().run(window::dispose);
   }
}
