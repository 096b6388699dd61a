/*
 * Sends the SDK's static log calls through one shared MarsLogger. It turns each message into a
 * non-null string and passes it to the BaseLogger method for the matching level.
 */
package com.pribevan.mars.core.common.utils;

import com.pribevan.mars.core.common.utils.logging.BaseLogger;

/**
 * Static logging facade of the SDK over BaseLogger (tag "MARS"). Errors logged with report=true are
 * also sent to the Mars server, once per distinct message.
 */
public final class UjLog {
    private static final MarsLogger logger = new MarsLogger();

    private UjLog() {}

    public static void LogErr(String message) {
        logger.error(message, null, false);
    }

    /**
     * The tag goes in as the message text with e attached, and report is passed as false, so every
     * entry still goes under the "MARS" tag.
     */
    public static void LogErr(String tag, Throwable e) {
        logger.error(tag, e, false);
    }

    public static void LogErr(String message, boolean report) {
        logger.error(message, null, report);
    }

    public static void LogWarn(String message) {
        logger.warn(message);
    }

    public static void LogInfo(String message) {
        logger.info(message);
    }

    public static void LogDebug(String message) {
        logger.debug(message);
    }

    private static final class MarsLogger extends BaseLogger {
        MarsLogger() {
            super("MARS");
        }

        void error(String message, Throwable t, boolean report) {
            // String.valueOf turns a null message into the text "null" instead of passing null on
            // to BaseLogger.
            logError(String.valueOf(message), t, report);
        }

        void warn(String message) {
            logWarn(String.valueOf(message), null);
        }

        void info(String message) {
            logInfo(String.valueOf(message), null);
        }

        void debug(String message) {
            logDebug(String.valueOf(message));
        }
    }
}
