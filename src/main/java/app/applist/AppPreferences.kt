package app.applist

import android.content.SharedPreferences

/**
 * Holds the app's default SharedPreferences, set by CMApplication at start. Callers read the same
 * value under several names.
 */
object AppPreferences {
    var sharedPreferences: SharedPreferences? = null

    val preferences get() = sharedPreferences

    /**
     * Without this name, the Java getter of prefs would be getPrefs() and would clash with the
     * function below.
     */
    @get:JvmName("prefsOrNull")
    val prefs get() = sharedPreferences

    /**
     * Throws NullPointerException before CMApplication has set sharedPreferences; preferences and
     * prefs give null instead.
     */
    fun getPrefs(): SharedPreferences = sharedPreferences!!

    /**
     * The first call stores the current time as the install time; -1 once it has been cleared.
     */
    fun getInstallTimeInMillisec(): Long {
        if (!getPrefs().contains("INSTALL_TIME")) {
            // commit() writes before it returns, so the read below sees the stored time.
            getPrefs().edit().putLong("INSTALL_TIME", System.currentTimeMillis()).commit()
        }
        return getPrefs().getLong("INSTALL_TIME", -1)
    }
}
