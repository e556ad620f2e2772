package util.log;

import timber.log.Timber;

/**
 * Passes the view models' log messages on to the planted Timber trees.
 */
public final class Logger {
    private Logger() {
    }

    public static void logError(final Throwable t, final String message) {
        Timber.e(t, message);
    }

    public static void logWarning(final Throwable t, final String message) {
        Timber.w(t, message);
    }

    public static void logInfo(final String message) {
        Timber.i(message);
    }

    public static void logDebug(final String message) {
        Timber.d(message);
    }
}
