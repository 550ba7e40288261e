/*
 * Registers, when the client application starts, which coder class serializes each graph model
 * type, pairing class names as strings in the shared coder registry. The application calls
 * applicationInitialized with an event carrying the registry, and that method hands the registry
 * to the static registration method, which can also be called directly.
 */
package com.solvozo.ext.graph.client.coder;

import com.mxgraph.util.mxPoint;
import com.solvozo.base.client.ClientApplicationEvent;
import com.solvozo.base.client.IClientApplicationListener;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.ext.graph.client.model.cell.Edge;
import com.solvozo.ext.graph.client.model.cell.Port;
import com.solvozo.ext.graph.client.model.cell.Vertex;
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

public class ClientApplicationListener implements IClientApplicationListener {

	public ClientApplicationListener() {
	}

	/**
	 * Runs on client start-up and takes the registry from the event, so these coders are known
	 * before any graph object is read or written.
	 */
	@Override
	public void applicationInitialized(ClientApplicationEvent inEvent) {
		final CoderRegistry coderRegistry = inEvent.getCoderRegistry();
		registerClientSideCoders(coderRegistry);
	}

	/**
	 * Static, so a registry can be filled without an application event. Each call maps the fully
	 * qualified model class name to the fully qualified coder class name; classes are only named
	 * here, not instantiated.
	 */
	public static void registerClientSideCoders(CoderRegistry inCoderRegistry) {
		inCoderRegistry.registerCoder(Vertex.class.getName(), VertexClientCoder.class.getName());
		inCoderRegistry.registerCoder(Port.class.getName(), PortClientCoder.class.getName());
		inCoderRegistry.registerCoder(Edge.class.getName(), EdgeClientCoder.class.getName());
		// mxPoint comes from the graph library, so it is paired with the local mxPointClientCoder,
		// just like the client model types above.
		inCoderRegistry.registerCoder(mxPoint.class.getName(), mxPointClientCoder.class.getName());

		// register coders from graph-shared
		inCoderRegistry.registerCoder(ShapeTemplate.class.getName(), ShapeTemplateCoder.class.getName());
		inCoderRegistry.registerCoder(StyleType.class.getName(), StyleTypeCoder.class.getName());
		inCoderRegistry.registerCoder(EdgeStyle.class.getName(), EdgeStyleCoder.class.getName());
		inCoderRegistry.registerCoder(PortTemplate.class.getName(), PortTemplateCoder.class.getName());
		inCoderRegistry.registerCoder(PortType.class.getName(), PortTypeCoder.class.getName());
		inCoderRegistry.registerCoder(PortAlignment.class.getName(), PortAlignmentCoder.class.getName());
		inCoderRegistry.registerCoder(PortConstraint.class.getName(), PortConstraintCoder.class.getName());
		inCoderRegistry.registerCoder(PortColor.class.getName(), PortColorCoder.class.getName());
	}

}
