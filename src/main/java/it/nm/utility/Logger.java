package it.nm.utility;

import android.util.Log;

/**
 * Writes the app's debug messages to the Android log.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
