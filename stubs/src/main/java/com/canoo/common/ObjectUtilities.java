package com.canoo.common;

import java.util.Objects;

/**
 * Stand-in for the host's object helpers.
 */
public final class ObjectUtilities {

    private ObjectUtilities() {
    }

    public static boolean equals(Object inFirst, Object inSecond) {
        return Objects.equals(inFirst, inSecond);
    }
}
