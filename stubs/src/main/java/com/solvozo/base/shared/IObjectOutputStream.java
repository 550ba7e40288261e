package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Stand-in of the host's output stream for values that cross between server and client.
 */
public interface IObjectOutputStream {

    void writeObject(Object inValue) throws IOException;

    void writeInt(int inValue) throws IOException;

    void writeDouble(double inValue) throws IOException;

    void writeBoolean(boolean inValue) throws IOException;
}
