/*
 * Encodes a Point as exactly two doubles, x then y, and rebuilds it from those two values; the
 * peer class name identifies the counterpart type.
 */
package com.solvozo.ext.graph.server.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.model.Point;

import java.io.IOException;

/**
 * The coder implementation for {@code Point}.
 * 
 */
public class PointCoder implements IStreamCoder<Point> {

  private static final long serialVersionUID = 1L;

  @Override
  public String getPeerClassName() {
    return "com.mxgraph.util.mxPoint";
  }

  @Override
  public void writeObject(IObjectOutputStream inOutputStream, Point inPoint) throws IOException {
    inOutputStream.writeDouble(inPoint.getX());
    inOutputStream.writeDouble(inPoint.getY());
  }

  @Override
  public Point readObject(IObjectInputStream inStream) throws IOException {
    // x must be read before y because the stream returns values in the order they were written.
    double x = inStream.readDouble();
    double y = inStream.readDouble();
    return new Point(x, y);
  }
}
