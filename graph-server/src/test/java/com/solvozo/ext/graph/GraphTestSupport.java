/*
 * Base for the graph tests: before each test it builds a session with server and client coders and
 * a graph of two vertices joined by an edge. It then shows the graph component in a frame through
 * the runner, and disposes of that frame afterwards. Tests change the server side directly, or act
 * on the client through run, which executes code on the event thread and then flushes a second,
 * empty round so deferred client work and its messages are delivered. clientGraph and
 * clientComponent reach the client objects behind the server proxies. pressKey and mouse build
 * input events on those client objects.
 */
package com.solvozo.ext.graph;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.runner.Runner;
import com.solvozo.base.runner.Session;
import com.solvozo.ext.graph.client.UIGraph;
import com.solvozo.ext.graph.client.UIGraphComponent;
import com.solvozo.ext.graph.client.coder.ClientApplicationListener;
import com.solvozo.ext.graph.model.Edge;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;
import com.solvozo.ext.graph.server.coder.ServerApplicationListener;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.base.application.util.Rectangle;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;

/**
 * Starts a session as the runner does, with a graph of two vertices joined by an edge in a graph
 * component, and lets a test act on either side.
 */
public abstract class GraphTestSupport {
   protected Session fSession;
   protected ULCGraph fGraph;
   protected ULCGraphComponent fComponent;
   protected Vertex fSource;
   protected Vertex fTarget;
   protected Port fSourceOut;
   protected Port fTargetIn;
   protected JFrame fFrame;
   /**
    * Listeners in subclasses append readable strings here, and tests compare the whole list. It is
    * not cleared between steps of a test unless the test does so.
    */
   protected final List<String> fEvents = new ArrayList<>();

   @Before
   public void start() throws Exception {
      fSession = new Session(new ServerApplicationListener(), new ClientApplicationListener());
      fGraph = new ULCGraph();
      // Both vertices are 160 wide at y 40, so the source spans x 20 to 180 and the target starts
      // at 320, leaving a gap between them.
      fSource = vertex("source", 20);
      fSourceOut = port(fSource, "source-out", PortType.OUT);
      fTarget = vertex("target", 320);
      fTargetIn = port(fTarget, "target-in", PortType.IN);
      fGraph.addVertices(Arrays.asList(fSource, fTarget));
      // The edge runs from the source's OUT port to the target's IN port, so a freshly started
      // test has exactly one edge and no open port.
      fGraph.addEdge(new Edge("edge", fSourceOut, fTargetIn));
      fComponent = new ULCGraphComponent(fGraph);
      // components() is called only after fComponent exists, so an override may build further
      // components around it.
      fFrame = Runner.show(fSession, "test", components());
   }

   protected ULCComponent[] components() {
      return new ULCComponent[] { fComponent };
   }

   @After
   public void stop() {
      // The dispose goes through the session like any other client work, rather than being called
      // from the test thread.
      fSession.run(fFrame::dispose);
   }

   protected static Vertex vertex(String inId, int inX) {
      Vertex vertex = new Vertex(inId);
      vertex.setTitle(inId);
      vertex.setRectangle(new Rectangle(inX, 40, 160, 90));
      return vertex;
   }

   protected static Port port(Vertex inVertex, String inId, PortType inType) {
      // IN ports sit on the left of the vertex and OUT ports on the right; each port gets type
      // "data", uses its id as its label and carries one "data" constraint.
      Port port = new Port(inId, inType, inType == PortType.IN ? PortAlignment.LEFT : PortAlignment.RIGHT, "data", inId);
      port.addConstraint(new PortConstraint("data", 1, 1));
      inVertex.addPort(port);
      return port;
   }

   /**
    * Runs the code on the event thread and delivers every call it caused, both ways.
    */
   protected <T> T run(Callable<T> inCode) {
      // A one-element array carries the result out of the lambda, because a local captured by the
      // lambda must stay effectively final.
      Object[] result = new Object[1];
      fSession.run(() -> {
         try {
            result[0] = inCode.call();
         } catch (Exception e) {
            // The session runs a Runnable, which cannot throw checked exceptions, so any failure
            // of the code is rethrown unchecked and fails the test.
            throw new IllegalStateException(e);
         }
      });
      // Work that the client deferred with invokeLater, and what it sends.
      fSession.run(() -> { });
      @SuppressWarnings("unchecked")
      T typed = (T) result[0];
      return typed;
   }

   /**
    * Lets a test pass code that returns nothing; the value handed back through the Callable form
    * is null.
    */
   protected void run(Step inStep) {
      run(() -> {
         inStep.run();
         return null;
      });
   }

   /**
    * Unlike Runnable, a step may throw checked exceptions, which run wraps as it does for a
    * Callable.
    */
   protected interface Step {
      void run() throws Exception;
   }

   protected UIGraph.BasicGraph clientGraph() {
      // Reads the client object directly, without going through run; callers that touch client
      // state while it may change wrap the call in run.
      return ((UIGraph) fSession.getClientProxy(fGraph)).getBasicObject();
   }

   protected UIGraphComponent.BasicGraphComponent clientComponent() {
      return ((UIGraphComponent) fSession.getClientProxy(fComponent)).getBasicComponent();
   }

   protected void pressKey(int inKeyCode, int inModifiers) {
      pressKey(clientComponent(), inKeyCode, inModifiers);
   }

   protected void pressKey(Component inComponent, int inKeyCode, int inModifiers) {
      run(() -> {
         // The listeners are called directly instead of dispatching the event, so the key reaches
         // them whether or not the component has focus.
         KeyEvent event = new KeyEvent(inComponent, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), inModifiers, inKeyCode,
               KeyEvent.CHAR_UNDEFINED);
         for (KeyListener listener : inComponent.getKeyListeners()) {
            listener.keyPressed(event);
         }
      });
   }

   /**
    * A mouse event on the graph control over the client's cell with the given id: at its centre, or
    * on its title bar when the cell is larger, where a swimlane vertex is hit.
    */
   protected void mouse(int inId, String inCellId, int inModifiers, int inClickCount, boolean inPopupTrigger) {
      run(() -> {
         Object cell = clientGraph().getCell(inCellId);
         int x = (int) clientGraph().getView().getState(cell).getCenterX();
         // For a cell 90 high at y 40, the centre y is 85 and the top plus 8 is 48, so the press
         // lands at y 48, inside the title bar.
         int y = (int) Math.min(clientGraph().getView().getState(cell).getCenterY(), clientGraph().getView().getState(cell).getY() + 8);
         // The button is always BUTTON1; inId picks the event kind, such as pressed or released,
         // and the popup flag decides whether this counts as a right click.
         clientComponent().getGraphControl().dispatchEvent(new MouseEvent(clientComponent().getGraphControl(), inId,
               System.currentTimeMillis(), inModifiers, x, y, inClickCount, inPopupTrigger, MouseEvent.BUTTON1));
      });
   }
}
