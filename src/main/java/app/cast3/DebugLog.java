package app.cast3;

import android.util.Log;

/**
 * Debug log of the discovery and renderer code.
 */
public final class DebugLog {
    public static void log(String tag, String msg) {
        // The tag and message go to logcat unchanged.
        Log.d(tag, msg);
    }
}
