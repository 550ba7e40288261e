/*
 * Registers coders with the coder registry when the server application is initialized. Each model
 * or shared class name is mapped to the class name of its coder. The event supplies the registry,
 * and the static method can also be called directly with any registry.
 */
package com.solvozo.ext.graph.server.coder;

import com.solvozo.base.server.IServerApplicationListener;
import com.solvozo.base.server.ServerApplicationEvent;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.ext.graph.model.Edge;
import com.solvozo.ext.graph.model.Point;
import com.solvozo.ext.graph.model.Port;
import com.solvozo.ext.graph.model.Vertex;
import com.solvozo.ext.graph.shared.EdgeStyle;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortColor;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortTemplate;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.ShapeTemplate;
import com.solvozo.ext.graph.shared.StyleType;
import com.solvozo.ext.graph.shared.coder.EdgeStyleCoder;
import com.solvozo.ext.graph.shared.coder.PortAlignmentCoder;
import com.solvozo.ext.graph.shared.coder.PortColorCoder;
import com.solvozo.ext.graph.shared.coder.PortConstraintCoder;
import com.solvozo.ext.graph.shared.coder.PortTemplateCoder;
import com.solvozo.ext.graph.shared.coder.PortTypeCoder;
import com.solvozo.ext.graph.shared.coder.ShapeTemplateCoder;
import com.solvozo.ext.graph.shared.coder.StyleTypeCoder;

/**
 * Registers the server-side coders. Important: any usage of server-side coders needs to be registered.
 * 
 */
public class ServerApplicationListener implements IServerApplicationListener {

  @Override
  public void applicationInitialized(ServerApplicationEvent inEvent) {
    // The registry comes from the event, so registration runs once for each initialization event
    // this listener receives.
    CoderRegistry coderRegistry = inEvent.getCoderRegistry();
    registerServerSideCoders(coderRegistry);
  }

  /**
   * Entries are keyed by fully qualified class name strings rather than class objects. Moving or
   * renaming either the model class or its coder changes the strings registered here.
   */
  public static void registerServerSideCoders(CoderRegistry inCoderRegistry) {

    // Model
    inCoderRegistry.registerCoder(Vertex.class.getName(), VertexCoder.class.getName());
    inCoderRegistry.registerCoder(Port.class.getName(), PortCoder.class.getName());
    inCoderRegistry.registerCoder(Edge.class.getName(), EdgeCoder.class.getName());
    // Edges write their control points as a list of Point objects, and this entry maps Point to
    // the coder that encodes them as two doubles.
    inCoderRegistry.registerCoder(Point.class.getName(), PointCoder.class.getName());

    // Shared types
    inCoderRegistry.registerCoder(ShapeTemplate.class.getName(), ShapeTemplateCoder.class.getName());
    inCoderRegistry.registerCoder(StyleType.class.getName(), StyleTypeCoder.class.getName());
    inCoderRegistry.registerCoder(EdgeStyle.class.getName(), EdgeStyleCoder.class.getName());
    inCoderRegistry.registerCoder(PortTemplate.class.getName(), PortTemplateCoder.class.getName());
    inCoderRegistry.registerCoder(PortType.class.getName(), PortTypeCoder.class.getName());
    inCoderRegistry.registerCoder(PortAlignment.class.getName(), PortAlignmentCoder.class.getName());
    // PortConstraint and PortColor values reach the stream inside a Port's constraints collection
    // and color map, which PortCoder writes as whole objects.
    inCoderRegistry.registerCoder(PortConstraint.class.getName(), PortConstraintCoder.class.getName());
    inCoderRegistry.registerCoder(PortColor.class.getName(), PortColorCoder.class.getName());
  }
}
