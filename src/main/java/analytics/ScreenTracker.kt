package analytics

import app.cast3.DebugLog

/**
 * Records which screen the user opened.
 */
object ScreenTracker {
    /**
     * Only writes a debug log line, tagged ScreenTracker.
     */
    fun track(screen: String) = DebugLog.log("ScreenTracker", "screen $screen")
}
