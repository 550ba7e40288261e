package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Stand-in of the host's input stream for values that cross between server and client.
 */
public interface IObjectInputStream {

    Object readObject() throws IOException;

    int readInt() throws IOException;

    double readDouble() throws IOException;

    boolean readBoolean() throws IOException;
}
