// Stand-in for Firebase Remote Config (firebase-config isn't served, and its backend can't be had):
// the in-app default values, which is what the real one serves before any fetch.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        synchronized(this.defaults) { defaults.forEach { (key, value) -> this.defaults[key] = value.toString() } }
        return Tasks.forResult(null)
    }

    fun getLong(key: String): Long = synchronized(defaults) { defaults[key] }?.toLongOrNull() ?: DEFAULT_VALUE_FOR_LONG

    companion object {
        const val DEFAULT_VALUE_FOR_LONG = 0L
        private val instance = FirebaseRemoteConfig()

        @JvmStatic fun getInstance(): FirebaseRemoteConfig = instance

        /** Once its configs are loaded (the continuation app.core.DispatchAdapter copies), the config is ready. */
        @JvmStatic fun ensureInitialized(config: FirebaseRemoteConfig?, loaded: Task<*>): Any? {
            loaded.exception?.let { throw it }
            return config
        }
    }
}

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
