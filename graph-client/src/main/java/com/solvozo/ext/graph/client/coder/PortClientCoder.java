/*
 * Converts a Port to and from the object stream for its peer port class. Enum values such as type,
 * alignment and shape travel as strings and are rebuilt with valueOf, so a name unknown to the
 * enum makes reading fail. readObject reads its own field order, including a style map and the
 * constraints before the port class, then builds port metadata and a Port from it.
 */
package com.solvozo.ext.graph.client.coder;

import com.mxgraph.util.mxConstants;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.ext.graph.client.model.cell.CellMetaData;
import com.solvozo.ext.graph.client.model.cell.Port;
import com.solvozo.ext.graph.shared.PortAlignment;
import com.solvozo.ext.graph.shared.PortColor;
import com.solvozo.ext.graph.shared.PortConstraint;
import com.solvozo.ext.graph.shared.PortType;
import com.solvozo.ext.graph.shared.ShapeTemplate;
import com.solvozo.ext.graph.shared.StyleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PortClientCoder extends AbstractClientCoder<Port> {
	private static final long serialVersionUID = 1L;

	public PortClientCoder() {
	}

	@Override
	public String getPeerClassName() {
		return "com.solvozo.ext.graph.model.Port";
	}

	@Override
	public void writeObject(IObjectOutputStream inStream, Port inPort)
			throws IOException {
		inStream.writeObject(inPort.getServerSideId());
		inStream.writeObject(inPort.getId());
		inStream.writeObject(inPort.getTitle());
		inStream.writeObject(inPort.getMetaData().getToolTip());
		// toString is sent here and valueOf is used on read, so the two must give the same text
		// for each constant.
		inStream.writeObject(inPort.getType().toString());
		inStream.writeObject(inPort.getAlignment().toString());
		inStream.writeObject(inPort.getMetaData().getPortClass());
		inStream.writeBoolean(inPort.isDeletable());
		inStream.writeBoolean(inPort.isHideLabel());
		inStream.writeObject(inPort.getColorMap());
		inStream.writeObject(inPort.getShapeType().toString());
		inStream.writeObject(inPort.getMetaData().getConstraints());

	}

	@SuppressWarnings("unchecked")
	@Override
	public Port readObject(IObjectInputStream inStream) throws IOException {
		String serverSideId = (String) inStream.readObject();
		String clientId = (String) inStream.readObject();
		String title = (String) inStream.readObject();
		String toolTip = (String) inStream.readObject();
		HashMap<StyleType, String> styles = (HashMap<StyleType, String>) inStream.readObject();
		String strPortType = (String) inStream.readObject();
		String strPortAlignment = (String) inStream.readObject();
		// Kept untyped until its runtime class is checked below.
		Object constraintsObject = inStream.readObject();
		String strPortClass = (String) inStream.readObject();
		Boolean deletable = inStream.readBoolean();
		Boolean hiddenLabel = inStream.readBoolean();
		Map<PortColor, String> colorMap = (Map<PortColor, String>)  inStream.readObject();
		// Throws IllegalArgumentException when the name matches no ShapeType constant.
		ShapeTemplate.ShapeType shapeType = ShapeTemplate.ShapeType.valueOf((String) inStream.readObject());
		Port port = null;
		// Only an exact ArrayList is accepted: any other list class, even a subclass, ends in the
		// RuntimeException below, and a null value throws NullPointerException from getClass.
		if(constraintsObject.getClass().equals(ArrayList.class)) {
			@SuppressWarnings("unchecked")
			ArrayList<PortConstraint> constraints = (ArrayList<PortConstraint>)constraintsObject;
			PortType portType = PortType.valueOf(strPortType);
			PortAlignment portAlignment = PortAlignment.valueOf(strPortAlignment);
			CellMetaData.PortMetaData metaData = new CellMetaData.PortMetaData(title, portType, portAlignment, serverSideId);
			metaData.setConstraints(constraints);
			metaData.setPortClass(strPortClass);
			metaData.setToolTip(toolTip);
			metaData.setTitle(title);
			port = new Port(metaData);
			// A null or empty client id falls back to the server-side id.
			if (clientId == null || clientId.length() == 0) {
				port.setId(serverSideId);
			} else {
				port.setId(clientId);
			}	
			// The deletable and hidden-label flags become "1"/"0" style values.
			port.setStyleValue(mxConstants.STYLE_DELETABLE, convertBoolean(deletable));
			port.setStyleValue(mxConstants.STYLE_NOLABEL, convertBoolean(hiddenLabel));
			port.setColorMap(colorMap);
			port.setShapeType(shapeType);
		} else {
			throw new RuntimeException("Unexpected class: " +constraintsObject.getClass());
		}
		return port;
	}

	/**
	 * Maps true to "1" and false to "0", the form the style values take; the Boolean is unboxed
	 * here.
	 */
	private String convertBoolean(Boolean inBoolean) {
		return inBoolean ? "1" : "0";
	}

}
