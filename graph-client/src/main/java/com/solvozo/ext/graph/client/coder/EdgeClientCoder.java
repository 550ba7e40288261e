/*
 * Converts an Edge to and from the object stream for its peer edge class. writeObject sends ids,
 * labels, flattened geometry, endpoints, style and flags. readObject reads a different field
 * order, with a style map and no size fields, and builds a new Edge from edge metadata.
 */
package com.solvozo.ext.graph.client.coder;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxPoint;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.ext.graph.client.model.cell.CellMetaData;
import com.solvozo.ext.graph.client.model.cell.Edge;
import com.solvozo.ext.graph.shared.StyleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EdgeClientCoder extends AbstractClientCoder<Edge>{
	private static final long serialVersionUID = 1L;

	public EdgeClientCoder() {
	}

	@Override
	public String getPeerClassName() {
		return "com.solvozo.ext.graph.model.Edge";
	}

	@Override
	public void writeObject(IObjectOutputStream inStream, Edge inEdge) throws IOException {
		inStream.writeObject(inEdge.getServerSideId());
		inStream.writeObject(inEdge.getId());
		inStream.writeObject(inEdge.getTitle());
		inStream.writeObject(inEdge.getMetaData().getToolTip());
		// A missing geometry is sent as four zeros and an empty point list, so the reader always
		// finds the same number of fields.
		mxGeometry geometry = inEdge.getGeometry();
		if (geometry != null) {
			// Coordinates are truncated to int, so 12.7 is sent as 12.
			inStream.writeInt((int)geometry.getX());
			inStream.writeInt((int)geometry.getY());
			inStream.writeInt((int)geometry.getWidth());
			inStream.writeInt((int)geometry.getHeight());
			inStream.writeObject(geometry.getPoints());
		} else {
			inStream.writeInt(0);
			inStream.writeInt(0);
			inStream.writeInt(0);
			inStream.writeInt(0);
			inStream.writeObject(new ArrayList<mxPoint>());
		}
		inStream.writeObject(inEdge.getSourceId());
		inStream.writeObject(inEdge.getTargetId());
		inStream.writeObject(inEdge.getStyle());
		inStream.writeBoolean(inEdge.isDeletable());
		inStream.writeBoolean(inEdge.isServerSideCreated());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Edge readObject(IObjectInputStream inStream) throws IOException {
		String serverSideId = (String) inStream.readObject();
		String clientId = (String) inStream.readObject();
		String title = (String) inStream.readObject();
		String toolTip = (String) inStream.readObject();
		HashMap<StyleType, String> styles = (HashMap<StyleType, String>) inStream.readObject();
		String sourceId = (String) inStream.readObject();
		String targetId = (String) inStream.readObject();
		List<mxPoint> points = (List<mxPoint>) inStream.readObject();
		boolean deletable = inStream.readBoolean();
		boolean isServerSideCreated = inStream.readBoolean();
		CellMetaData.EdgeMetaData metaData = new CellMetaData.EdgeMetaData(serverSideId, title, sourceId, targetId);
		metaData.setToolTip(toolTip);
		metaData.setIsServerSideCreated(isServerSideCreated);
		Edge edge = new Edge(metaData);
		// The fresh geometry holds only the bend points; position and size stay at the mxGeometry
		// defaults.
		mxGeometry geometry = new mxGeometry();
		geometry.setPoints(points);
		edge.setGeometry(geometry);
		// Deletable is stored as the style value "1" or "0".
		edge.setStyleValue(mxConstants.STYLE_DELETABLE, deletable ? "1" : "0");
		// A null or empty client id falls back to the server-side id; for example, clientId ""
		// with serverSideId "e7" gives the id "e7".
		if (clientId == null || clientId.length() == 0) {
			edge.setId(serverSideId);
		} else {
			edge.setId(clientId);
		}
		// Style entries are applied after the deletable flag, with one setStyle call per map key.
		for (StyleType type : styles.keySet()) {
			edge.setStyle(type, styles.get(type));
		}
		return edge;
	}
	
}
