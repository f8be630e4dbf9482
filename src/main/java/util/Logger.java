/*
 * Thin wrappers over android.util.Log that write every line under the same tag. log is a second
 * debug-level entry point, and logException routes through error.
 */
package util;

import android.util.Log;

/**
 * Writes the app's log lines under one tag.
 */
public final class Logger {
    private static final String TAG = "Perception";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable error) {
        // String.valueOf turns a null message into the text "null", and the throwable goes along
        // so its stack trace is logged.
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void logException(Throwable error) {
        error(error);
    }
}
