package com.solvozo.base.shared;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host's coder registry: one per side, mapping a class name to its coder.
 */
public class CoderRegistry {
    private final Map<String, IStreamCoder<?>> fCoders = new HashMap<String, IStreamCoder<?>>();

    public void registerCoder(String inClassName, String inCoderClassName) {
        try {
            fCoders.put(inClassName, (IStreamCoder<?>) Class.forName(inCoderClassName).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Coder " + inCoderClassName + " cannot be created", e);
        }
    }

    /**
     * The coder registered for this class name, which is also how a peer class name is read back.
     */
    public IStreamCoder<?> getCoder(String inClassName) {
        return fCoders.get(inClassName);
    }

    /**
     * The coder of the class or of its nearest superclass that has one, or null.
     */
    public IStreamCoder<?> getCoder(Class<?> inClass) {
        for (Class<?> type = inClass; type != null; type = type.getSuperclass()) {
            IStreamCoder<?> coder = fCoders.get(type.getName());
            if (coder != null) {
                return coder;
            }
        }
        return null;
    }
}
