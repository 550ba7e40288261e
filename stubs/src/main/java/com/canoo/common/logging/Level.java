package com.canoo.common.logging;

/**
 * Stand-in for the host's log levels: each one names a java.util.logging level.
 */
public final class Level {
    public static final Level SEVERE = new Level(java.util.logging.Level.SEVERE);
    public static final Level INFO = new Level(java.util.logging.Level.INFO);

    private final java.util.logging.Level fLevel;

    private Level(java.util.logging.Level inLevel) {
        fLevel = inLevel;
    }

    java.util.logging.Level getLevel() {
        return fLevel;
    }
}
