// Stand-ins for Firebase Remote Config's fetch handler, config container and realtime client
// (firebase-config isn't served, and its backend can't be had): the copied continuations in
// camera.pipeline and app.core call these. Cached configs are served while they are fresh; a fetch
// that would need the backend fails.
package com.google.firebase.remoteconfig.internal

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.net.ConnectException
import java.util.Date

/** Fetched configs and when they were fetched. */
class ConfigContainer(@JvmField val configs: JSONObject, @JvmField val fetchTime: Date)

class ConfigFetchHandler(@JvmField val minimumFetchIntervalMillis: Long) {
    /** The outcome of a fetch: the configs, or that the cached ones stay in use. */
    class FetchResponse(@JvmField val fetchTime: Date, @JvmField val fetchedConfigs: ConfigContainer?)

    companion object {
        /** The cached configs while younger than the handler's interval at [currentTime]; else a backend fetch. */
        @JvmStatic fun fetchIfCacheExpired(handler: ConfigFetchHandler?, currentTime: Date?, cached: Task<*>): Task<FetchResponse> {
            val now = currentTime ?: Date()
            val container = if (cached.isSuccessful) cached.result as ConfigContainer? else null
            if (container != null && now.time - container.fetchTime.time < handler!!.minimumFetchIntervalMillis) {
                return Tasks.forResult(FetchResponse(now, null))
            }
            return Tasks.forException(ConnectException("No Remote Config backend"))
        }

        /** The same fetch, with the custom HTTP headers the backend request would carry. */
        @JvmStatic fun fetchWithHeaders(handler: ConfigFetchHandler?, headers: HashMap<*, *>?, cached: Task<*>): Task<FetchResponse> =
            fetchIfCacheExpired(handler, Date(), cached)
    }
}

class ConfigRealtimeHttpClient {
    companion object {
        /** Opens the realtime stream once the installation id and token are known; the backend can't be reached. */
        @JvmStatic fun openRealtimeConnection(client: ConfigRealtimeHttpClient?, installationId: Task<*>?, token: Task<*>): Task<Any?> {
            val failed = listOfNotNull(installationId, token).firstOrNull { !it.isSuccessful }
            return Tasks.forException(failed?.exception ?: ConnectException("No Remote Config realtime backend"))
        }
    }
}
