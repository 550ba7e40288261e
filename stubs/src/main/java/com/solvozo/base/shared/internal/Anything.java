package com.solvozo.base.shared.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host's generic value holder: named entries that cross entry by entry.
 */
public class Anything {
    private final Map<String, Object> fEntries = new HashMap<String, Object>();

    public void put(String inKey, Object inValue) {
        fEntries.put(inKey, inValue);
    }

    public Object getObject(String inKey) {
        return fEntries.get(inKey);
    }

    public Map<String, Object> getEntries() {
        return fEntries;
    }
}
