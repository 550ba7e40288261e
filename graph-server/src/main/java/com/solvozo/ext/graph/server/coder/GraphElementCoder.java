/*
 * Base for the element coders: it writes and reads the fields every graph element carries.
 * Subclasses call it before handling their own fields, so the shared part sits at the front of
 * each record.
 */
package com.solvozo.ext.graph.server.coder;

import com.canoo.common.StringUtilities;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.ext.graph.model.GraphElement;

import java.io.IOException;

/**
 * All the described fields inside the {@link GraphElement} of a class, must be included and set.
 * 
 */
public abstract class GraphElementCoder {

  protected void writeObject(IObjectOutputStream inOutputStream, GraphElement inData) throws IOException {
    String id = inData.getId();
    String clientId = inData.getClientId();
    String title = inData.getTitle();
    String toolTip = inData.getTooltip();

    inOutputStream.writeObject(id);
    // An empty or missing client id falls back to the element id; for example, id "n1" with client
    // id "" is written as "n1" twice.
    clientId = !StringUtilities.isEmpty(clientId) ? clientId : id;
    inOutputStream.writeObject(clientId);
    inOutputStream.writeObject(title);
    inOutputStream.writeObject(toolTip);
    inOutputStream.writeObject(inData.getStyles());
  }

  protected GraphElement readObject(IObjectInputStream inInputStream, GraphElement inGraphElement) throws IOException {
    // Each cast to String throws ClassCastException if the stream holds a different type at that
    // position.
    String id = (String) inInputStream.readObject();
    String clientId = (String) inInputStream.readObject();
    String title = (String) inInputStream.readObject();
    String toolTip = (String) inInputStream.readObject();

    inGraphElement.setId(id);
    inGraphElement.setClientId(clientId);
    inGraphElement.setTitle(title);
    inGraphElement.setTooltip(toolTip);

    return inGraphElement;
  }
}
