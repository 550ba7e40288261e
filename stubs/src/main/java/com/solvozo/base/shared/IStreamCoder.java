package com.solvozo.base.shared;

import java.io.IOException;
import java.io.Serializable;

/**
 * Stand-in of the host's coder type: writes a value on one side and reads it back as the class that
 * getPeerClassName names on the other side.
 */
public interface IStreamCoder<T> extends Serializable {

    String getPeerClassName();

    void writeObject(IObjectOutputStream inStream, T inValue) throws IOException;

    T readObject(IObjectInputStream inStream) throws IOException;
}
