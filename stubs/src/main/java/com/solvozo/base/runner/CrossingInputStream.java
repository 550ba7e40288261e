package com.solvozo.base.runner;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Anything;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.IntFunction;

/**
 * Part of the host stand-in: reads back on the receiving side what a CrossingOutputStream wrote,
 * with the coders of the receiving side's registry and its own proxies.
 */
class CrossingInputStream implements IObjectInputStream {
    private final DataInputStream fIn;
    private final CoderRegistry fRegistry;
    private final IntFunction<Object> fProxies;
    private final boolean fServerSide;

    CrossingInputStream(byte[] inBytes, CoderRegistry inRegistry, IntFunction<Object> inProxies, boolean inServerSide) {
        fIn = new DataInputStream(new ByteArrayInputStream(inBytes));
        fRegistry = inRegistry;
        fProxies = inProxies;
        fServerSide = inServerSide;
    }

    @Override
    public Object readObject() throws IOException {
        byte tag = fIn.readByte();
        switch (tag) {
            case CrossingOutputStream.NULL:
                return null;
            case CrossingOutputStream.PROXY:
                return fProxies.apply(fIn.readInt());
            case CrossingOutputStream.CODED:
                String peerClassName = readString();
                IStreamCoder<?> coder = fRegistry.getCoder(peerClassName);
                if (coder == null) {
                    throw new StreamCorruptedException("No coder registered for " + peerClassName);
                }
                return coder.readObject(this);
            case CrossingOutputStream.STRING:
                return readString();
            case CrossingOutputStream.INTEGER:
                return fIn.readInt();
            case CrossingOutputStream.LONG:
                return fIn.readLong();
            case CrossingOutputStream.DOUBLE:
                return fIn.readDouble();
            case CrossingOutputStream.FLOAT:
                return fIn.readFloat();
            case CrossingOutputStream.BOOLEAN:
                return fIn.readBoolean();
            case CrossingOutputStream.BYTES:
                byte[] bytes = new byte[fIn.readInt()];
                fIn.readFully(bytes);
                return bytes;
            case CrossingOutputStream.ARRAY:
                Object[] array = new Object[fIn.readInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = readObject();
                }
                return array;
            case CrossingOutputStream.LIST:
                return readElements(new ArrayList<Object>());
            case CrossingOutputStream.SET:
                return readElements(new HashSet<Object>());
            case CrossingOutputStream.MAP:
                return readMap();
            case CrossingOutputStream.ANYTHING:
                Anything anything = new Anything();
                for (Map.Entry<Object, Object> entry : readMap().entrySet()) {
                    anything.put((String) entry.getKey(), entry.getValue());
                }
                return anything;
            case CrossingOutputStream.POINT:
                int x = fIn.readInt();
                int y = fIn.readInt();
                return fServerSide ? new com.solvozo.base.application.util.Point(x, y) : new java.awt.Point(x, y);
            case CrossingOutputStream.RECTANGLE:
                int left = fIn.readInt();
                int top = fIn.readInt();
                int width = fIn.readInt();
                int height = fIn.readInt();
                return fServerSide ? new com.solvozo.base.application.util.Rectangle(left, top, width, height)
                        : new java.awt.Rectangle(left, top, width, height);
            default:
                throw new StreamCorruptedException("Unknown tag " + tag);
        }
    }

    private String readString() throws IOException {
        byte[] bytes = new byte[fIn.readInt()];
        fIn.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private Collection<Object> readElements(Collection<Object> inElements) throws IOException {
        int size = fIn.readInt();
        for (int i = 0; i < size; i++) {
            inElements.add(readObject());
        }
        return inElements;
    }

    private HashMap<Object, Object> readMap() throws IOException {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        int size = fIn.readInt();
        for (int i = 0; i < size; i++) {
            Object key = readObject();
            map.put(key, readObject());
        }
        return map;
    }

    @Override
    public int readInt() throws IOException {
        return fIn.readInt();
    }

    @Override
    public double readDouble() throws IOException {
        return fIn.readDouble();
    }

    @Override
    public boolean readBoolean() throws IOException {
        return fIn.readBoolean();
    }
}
