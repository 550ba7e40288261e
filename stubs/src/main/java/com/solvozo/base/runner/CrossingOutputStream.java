package com.solvozo.base.runner;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Anything;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Part of the host stand-in: writes the values that cross from one side to bytes. A value whose
 * class has a coder in the sending side's registry is written by that coder under its peer class
 * name; proxies are written as references; a few plain types are built in; anything else fails.
 */
class CrossingOutputStream implements IObjectOutputStream {
    static final byte NULL = 0, PROXY = 1, CODED = 2, STRING = 3, INTEGER = 4, LONG = 5, DOUBLE = 6,
            FLOAT = 7, BOOLEAN = 8, BYTES = 9, ARRAY = 10, LIST = 11, SET = 12, MAP = 13, ANYTHING = 14,
            POINT = 15, RECTANGLE = 16;

    private final ByteArrayOutputStream fBytes = new ByteArrayOutputStream();
    private final DataOutputStream fOut = new DataOutputStream(fBytes);
    private final CoderRegistry fRegistry;
    private final Function<Object, Integer> fProxyIds;

    /**
     * @param inProxyIds gives the id of a proxy of the sending side, uploading it first if needed,
     *                   and null for any other value
     */
    CrossingOutputStream(CoderRegistry inRegistry, Function<Object, Integer> inProxyIds) {
        fRegistry = inRegistry;
        fProxyIds = inProxyIds;
    }

    byte[] toByteArray() {
        return fBytes.toByteArray();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void writeObject(Object inValue) throws IOException {
        if (inValue == null) {
            fOut.writeByte(NULL);
            return;
        }
        Integer proxyId = fProxyIds.apply(inValue);
        IStreamCoder coder = fRegistry.getCoder(inValue.getClass());
        if (proxyId != null) {
            fOut.writeByte(PROXY);
            fOut.writeInt(proxyId);
        } else if (coder != null) {
            fOut.writeByte(CODED);
            writeString(coder.getPeerClassName());
            coder.writeObject(this, inValue);
        } else if (inValue instanceof String) {
            fOut.writeByte(STRING);
            writeString((String) inValue);
        } else if (inValue instanceof Integer) {
            fOut.writeByte(INTEGER);
            fOut.writeInt((Integer) inValue);
        } else if (inValue instanceof Long) {
            fOut.writeByte(LONG);
            fOut.writeLong((Long) inValue);
        } else if (inValue instanceof Double) {
            fOut.writeByte(DOUBLE);
            fOut.writeDouble((Double) inValue);
        } else if (inValue instanceof Float) {
            fOut.writeByte(FLOAT);
            fOut.writeFloat((Float) inValue);
        } else if (inValue instanceof Boolean) {
            fOut.writeByte(BOOLEAN);
            fOut.writeBoolean((Boolean) inValue);
        } else if (inValue instanceof byte[]) {
            fOut.writeByte(BYTES);
            fOut.writeInt(((byte[]) inValue).length);
            fOut.write((byte[]) inValue);
        } else if (inValue instanceof Object[]) {
            fOut.writeByte(ARRAY);
            fOut.writeInt(((Object[]) inValue).length);
            for (Object element : (Object[]) inValue) {
                writeObject(element);
            }
        } else if (inValue instanceof List || inValue instanceof Set) {
            fOut.writeByte(inValue instanceof List ? LIST : SET);
            fOut.writeInt(((Collection<?>) inValue).size());
            for (Object element : (Collection<?>) inValue) {
                writeObject(element);
            }
        } else if (inValue instanceof Map) {
            fOut.writeByte(MAP);
            writeMap((Map<?, ?>) inValue);
        } else if (inValue instanceof Anything) {
            fOut.writeByte(ANYTHING);
            writeMap(((Anything) inValue).getEntries());
        } else if (inValue instanceof java.awt.Point) {
            fOut.writeByte(POINT);
            fOut.writeInt(((java.awt.Point) inValue).x);
            fOut.writeInt(((java.awt.Point) inValue).y);
        } else if (inValue instanceof com.solvozo.base.application.util.Point) {
            fOut.writeByte(POINT);
            fOut.writeInt(((com.solvozo.base.application.util.Point) inValue).getX());
            fOut.writeInt(((com.solvozo.base.application.util.Point) inValue).getY());
        } else if (inValue instanceof java.awt.Rectangle) {
            java.awt.Rectangle rectangle = (java.awt.Rectangle) inValue;
            writeRectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        } else if (inValue instanceof com.solvozo.base.application.util.Rectangle) {
            com.solvozo.base.application.util.Rectangle rectangle = (com.solvozo.base.application.util.Rectangle) inValue;
            writeRectangle(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
        } else {
            throw new NotSerializableException("No coder for " + inValue.getClass().getName());
        }
    }

    private void writeString(String inValue) throws IOException {
        byte[] bytes = inValue.getBytes(StandardCharsets.UTF_8);
        fOut.writeInt(bytes.length);
        fOut.write(bytes);
    }

    private void writeMap(Map<?, ?> inMap) throws IOException {
        fOut.writeInt(inMap.size());
        for (Map.Entry<?, ?> entry : inMap.entrySet()) {
            writeObject(entry.getKey());
            writeObject(entry.getValue());
        }
    }

    private void writeRectangle(int inX, int inY, int inWidth, int inHeight) throws IOException {
        fOut.writeByte(RECTANGLE);
        fOut.writeInt(inX);
        fOut.writeInt(inY);
        fOut.writeInt(inWidth);
        fOut.writeInt(inHeight);
    }

    @Override
    public void writeInt(int inValue) throws IOException {
        fOut.writeInt(inValue);
    }

    @Override
    public void writeDouble(double inValue) throws IOException {
        fOut.writeDouble(inValue);
    }

    @Override
    public void writeBoolean(boolean inValue) throws IOException {
        fOut.writeBoolean(inValue);
    }
}
