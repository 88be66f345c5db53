// Stand-ins for Google Analytics measurement internals (play-services-measurement isn't served, and
// its classes are obfuscated): the preferences, log, event recorder and session tracker that
// app.core.TaggedDelegate's copied session code works on, and its consent-setting codes. Also
// emoji2's background font loader (package-private there), whose load app.core.TaskRunnable runs.
package app.measurement

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.util.Log

/** One stored value. */
class StoredValue<T>(private var value: T) {
    fun get(): T = value
    fun set(value: T) { this.value = value }
}

class MeasurementPrefs(private val sessionTimeoutMillis: Long) {
    @JvmField val sessionExpired = StoredValue(false)
    @JvmField val lastActiveTime = StoredValue(0L)
    @JvmField val sessionId = StoredValue(0L)
    @JvmField val sessionReferrer = StoredValue<String?>(null)

    /** The session has expired once no activity was seen for the session timeout. */
    fun isSessionExpired(now: Long) = now - lastActiveTime.get() > sessionTimeoutMillis
}

class LogLevel(private val priority: Int) {
    fun log(message: String) { Log.println(priority, "FA", message) }
    fun logValue(value: Long, message: String) = log("$message: $value")
}

class MeasurementLog {
    @JvmField val verbose = LogLevel(Log.VERBOSE)
}

/** Keeps the user properties set and the events logged, by name. */
class EventRecorder {
    @JvmField val userProperties = HashMap<String, Any?>()
    @JvmField val events = ArrayList<Pair<String, Bundle>>()

    fun setUserProperty(timeMillis: Long, value: Any?, origin: String, name: String) { userProperties[name] = value }
    fun logEvent(origin: String, name: String, params: Bundle, timeMillis: Long) { events.add(name to params) }
}

class SessionTracker {
    @JvmField var startMillis = SystemClock.elapsedRealtime()
    fun reset() { startMillis = SystemClock.elapsedRealtime() }
}

class MeasurementHost(@JvmField val prefs: MeasurementPrefs?, @JvmField val log: MeasurementLog?, @JvmField val recorder: EventRecorder?) {
    @JvmField var enabled = true
    private val sessionTracker = SessionTracker()

    fun isEnabled() = enabled
    fun getSessionTracker() = sessionTracker

    companion object {
        @JvmStatic fun ensureInitialized(prefs: MeasurementPrefs?) { checkNotNull(prefs) { "Component not created" } }
        @JvmStatic fun ensureLogInitialized(log: MeasurementLog?) { checkNotNull(log) { "Component not created" } }
        @JvmStatic fun ensureRecorderInitialized(recorder: EventRecorder?) { checkNotNull(recorder) { "Component not created" } }
    }
}

/** A measurement component: runs on the measurement worker thread, never on the main thread. */
class MeasurementComponent(@JvmField val host: MeasurementHost?) {
    /**
     * Any thread other than main passes here, while Analytics checks for its own worker thread.
     */
    fun checkOnWorkerThread() { check(Looper.myLooper() != Looper.getMainLooper()) { "Not on worker thread" } }
    fun checkInitialized() { checkNotNull(host) { "Not initialized" } }
}

enum class SettingValue { UNINITIALIZED, DENIED, GRANTED }

object SettingCodes {
    @JvmStatic fun fromCode(code: Char) = when (code) {
        '0' -> SettingValue.DENIED
        '1' -> SettingValue.GRANTED
        else -> SettingValue.UNINITIALIZED
    }
}

class EmojiLoader(@JvmField val context: Context)
