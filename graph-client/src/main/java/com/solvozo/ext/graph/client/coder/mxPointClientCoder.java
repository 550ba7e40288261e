/*
 * Writes an mxPoint as two doubles, x then y, and reads them back in the same order into a new
 * mxPoint for the peer point class. It implements IStreamCoder directly rather than extending the
 * package's base coder.
 */
package com.solvozo.ext.graph.client.coder;

import com.mxgraph.util.mxPoint;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class mxPointClientCoder  implements IStreamCoder<mxPoint>{
	private static final long serialVersionUID = 1L;

	public mxPointClientCoder() {
	}

	@Override
	public String getPeerClassName() {
		return "com.solvozo.ext.graph.model.Point";
	}

	@Override
	public void writeObject(IObjectOutputStream inStream, mxPoint inPoint) throws IOException {
		inStream.writeDouble(inPoint.getX());
		inStream.writeDouble(inPoint.getY());
	}

	@Override
	public mxPoint readObject(IObjectInputStream inStream) throws IOException {
		double x = inStream.readDouble();
		double y = inStream.readDouble();
		return new mxPoint(x, y);
	}

}
