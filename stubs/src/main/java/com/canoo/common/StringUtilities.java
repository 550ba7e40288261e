package com.canoo.common;

/**
 * Stand-in for the host's string helpers.
 */
public final class StringUtilities {

    private StringUtilities() {
    }

    public static boolean isEmpty(String inValue) {
        return inValue == null || inValue.isEmpty();
    }
}
