/*
 * Converts a Vertex to and from the object stream for its peer vertex class, together with its
 * ports. writeObject flattens geometry to ints and sends the collapse state by name. readObject
 * reads a style map after the tooltip and a set of inner elements after the ports. It then builds
 * vertex metadata and a Vertex, and fills in ports, inner elements, collapse state and styles.
 */
package com.solvozo.ext.graph.client.coder;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxConstants;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.ext.graph.client.model.cell.CellMetaData;
import com.solvozo.ext.graph.client.model.cell.GraphElement;
import com.solvozo.ext.graph.client.model.cell.Port;
import com.solvozo.ext.graph.client.model.cell.Vertex;
import com.solvozo.ext.graph.shared.CollapseState;
import com.solvozo.ext.graph.shared.StyleType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

public class VertexClientCoder extends AbstractClientCoder<Vertex>{

	private static final long serialVersionUID = 1L;

	@Override
	public String getPeerClassName() {
		return "com.solvozo.ext.graph.model.Vertex";
	}

	@Override
	public void writeObject(IObjectOutputStream inStream, Vertex inVertex) throws IOException {
		inStream.writeObject(inVertex.getServerSideId());
		inStream.writeObject(inVertex.getId());
		inStream.writeObject(inVertex.getTitle());
		inStream.writeObject(inVertex.getMetaData().getToolTip());
		// A missing geometry is written as four zeros, so the field count does not change.
		mxGeometry geometry = inVertex.getGeometry();
		if (geometry != null) {
			// Truncated to int, so a width of 80.9 is sent as 80.
			inStream.writeInt((int)geometry.getX());
			inStream.writeInt((int)geometry.getY());
			inStream.writeInt((int)geometry.getWidth());
			inStream.writeInt((int)geometry.getHeight());
		} else {
			inStream.writeInt(0);
			inStream.writeInt(0);
			inStream.writeInt(0);
			inStream.writeInt(0);
		}
		inStream.writeObject(inVertex.getStyle());
		inStream.writeObject(inVertex.getTemplateId());
		inStream.writeBoolean(inVertex.isDeletable());
		inStream.writeBoolean(inVertex.isShowExpandIcon());
		inStream.writeBoolean(inVertex.isServerSideCreated());
		// Sent as the enum name and read back with CollapseState.valueOf.
		inStream.writeObject(inVertex.getCollapseState().name());
		inStream.writeObject(inVertex.getPorts());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Vertex readObject(IObjectInputStream inStream) throws IOException {
		mxGeometry geometry = new mxGeometry();
		String serverSideId = (String) inStream.readObject();
		String clientId = (String) inStream.readObject();
		String title = (String) inStream.readObject();
		String toolTip = (String) inStream.readObject();
		HashMap<StyleType, String> styles = (HashMap<StyleType, String>) inStream.readObject();
		// The ints widen to double on the geometry, so 80 becomes 80.0.
		geometry.setX(inStream.readInt());
		geometry.setY(inStream.readInt());
		geometry.setWidth(inStream.readInt());
		geometry.setHeight(inStream.readInt());
		String style = (String) inStream.readObject();
		String templateId = (String) inStream.readObject();
		boolean deletable = inStream.readBoolean();
		boolean isShowExpandIcon = inStream.readBoolean();
		boolean isServerSideCreated = inStream.readBoolean();
		CollapseState collapseState = CollapseState.valueOf((String) inStream.readObject());
		Set<Port> portsList  = (Set<Port>) inStream.readObject();
		Set<GraphElement> innerElements = (Set<GraphElement>) inStream.readObject();
		CellMetaData.VertexMetaData metaData = new CellMetaData.VertexMetaData(serverSideId, title, templateId);
		metaData.setToolTip(toolTip);
		metaData.setIsServerSideCreated(isServerSideCreated);
		Vertex vertex = new Vertex(metaData, geometry, style);
		vertex.setShowExpandIcon(isShowExpandIcon);
		// Unlike the edge and port coders, only null triggers the server-side fallback; an empty
		// client id is kept as the id.
		if (clientId != null) {
			vertex.setId(clientId);
		} else {
			vertex.setId(serverSideId);
		}

		// Ports are attached one at a time through addPort; a null set would throw here.
		for (Port port : portsList) {
			vertex.addPort(port);
		}
		vertex.setInnerElements(innerElements);
		vertex.setCollapseState(collapseState);
		for (StyleType type : styles.keySet()) {
			vertex.setStyle(type, styles.get(type));
		}
		
		// Deletable is applied last, after the style map entries, as "1" or "0".
		vertex.setStyleValue(mxConstants.STYLE_DELETABLE, deletable ? "1" : "0");
		return vertex;
	}

}
