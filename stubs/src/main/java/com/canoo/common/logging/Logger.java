package com.canoo.common.logging;

/**
 * Stand-in for the host's logger: hands every call on to java.util.logging.
 */
public class Logger {
    private final java.util.logging.Logger fLogger;

    private Logger(java.util.logging.Logger inLogger) {
        fLogger = inLogger;
    }

    public static Logger getLogger(Class<?> inClass) {
        return new Logger(java.util.logging.Logger.getLogger(inClass.getName()));
    }

    public void log(Level inLevel, String inMessage) {
        fLogger.log(inLevel.getLevel(), inMessage);
    }

    public void log(Level inLevel, String inMessage, Throwable inThrown) {
        fLogger.log(inLevel.getLevel(), inMessage, inThrown);
    }

    public void info(String inMessage) {
        fLogger.info(inMessage);
    }

    public void warning(String inMessage) {
        fLogger.warning(inMessage);
    }

    public void severe(String inMessage) {
        fLogger.severe(inMessage);
    }
}
