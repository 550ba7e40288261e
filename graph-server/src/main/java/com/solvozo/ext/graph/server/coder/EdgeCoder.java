/*
 * Converts an Edge to and from an object stream. Writing passes the common element fields to the
 * base coder, then appends the source id, the target id, the control point list and two flags.
 * Reading builds an empty Edge, lets the base coder fill its common fields, then takes the
 * remaining values off the stream in its own order. Each read call takes the next value in
 * sequence, so the order of the calls decides which value lands in which field.
 */
package com.solvozo.ext.graph.server.coder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.ext.graph.model.Edge;
import com.solvozo.ext.graph.model.Point;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The coder implementation for {@code Edge}.
 * 
 */
public class EdgeCoder extends GraphElementCoder implements IStreamCoder<Edge> {

  private static final long serialVersionUID = 1L;

  @Override
  public String getPeerClassName() {
    return "com.solvozo.ext.graph.client.model.cell.Edge";
  }

  @Override
  public void writeObject(IObjectOutputStream inOutputStream, Edge inEdge) throws IOException {
    // The shared fields go first, so a reader of this record must take the base coder's values
    // before the edge-specific ones.
    super.writeObject(inOutputStream, inEdge);

    inOutputStream.writeObject(inEdge.getSourceId());
    inOutputStream.writeObject(inEdge.getTargetId());
    inOutputStream.writeObject(inEdge.getControlPoints());

    inOutputStream.writeBoolean(inEdge.isDeletable());
    inOutputStream.writeBoolean(inEdge.isServerSideCreated());
  }

  @Override
  public Edge readObject(IObjectInputStream inStream) throws IOException {

    Edge edge = new Edge();

    super.readObject(inStream, edge);
    // These four integers are read and discarded; the calls only move the stream past them.
    inStream.readInt();
    inStream.readInt();
    inStream.readInt();
    inStream.readInt();

    Object points = inStream.readObject();
    List<Point> controlPoints;
    // Any value other than an ArrayList or null makes the read fail with a RuntimeException that
    // names the unexpected class.
    if (points instanceof ArrayList) {
      @SuppressWarnings("unchecked")
      List<Point> readObject = (List<Point>) points;
      controlPoints = readObject;
    } else if (points == null) {
      // A null list is replaced by an empty one, so the edge never receives null control points.
      controlPoints = new ArrayList<Point>();
    } else {
      throw new RuntimeException("object of unexpected type " + points.getClass() + " while transferring objects.");
    }

    String sourceId = (String) inStream.readObject();
    String targetId = (String) inStream.readObject();
    // The style string is read only to move the stream forward; it is never set on the edge.
    String style = (String) inStream.readObject();
    boolean deletable = inStream.readBoolean();

    edge.setDeletable(deletable);
    // The boolean is read inside the call, so this must stay after the deletable read to get the
    // next value.
    edge.setIsServerSideCreated(inStream.readBoolean());
    edge.setSourceId(sourceId);
    edge.setTargetId(targetId);
    edge.setControlPoints(controlPoints);

    return edge;
  }
}
