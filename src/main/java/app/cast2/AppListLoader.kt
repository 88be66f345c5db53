package app.cast2

import android.content.Context
import android.util.Log
import app.applist.AppCatalog
import app.network.JsonParser
import java.io.IOException
import java.net.URL
import java.nio.charset.StandardCharsets

/**
 * Loads the list of available TV apps from the remote database. Each entry is
 * converted via [AppCatalog] and added to [RendererRegistry.devices].
 */
class AppListLoader(private val context: Context) {

    /** Fetches the JSON db, parses it, and populates [RendererRegistry.devices]. */
    suspend fun load() {
        // The registry is shared, and entries are appended without clearing, so calling this twice
        // leaves each app listed twice.
        val devices = RendererRegistry

        try {
            val connection = URL("https://appdata.example/apps.json")
            connection.readBytes().also {
                val jsonDb = String(it, StandardCharsets.UTF_8)
                // The cast fails unless each parsed element is a map. A missing key gives the
                // string "null", not a null value.
                val parsed: Any = JsonParser(4).fromJson(jsonDb, AppListTypeToken().type)
                (parsed as List<Map<*, *>>).forEach {
                    val name = it["appName"].toString()
                    val appId = it["appId"].toString()
                    val appIconName = it["appIconName"].toString()

                    val tvAppModel = AppCatalog.makeAppInfo (context, name, appId, appIconName)
                    devices.devices.add(tvAppModel)
                    Log.d(RendererRegistry.TAG, "tvAppModel name ${tvAppModel.title}, ${tvAppModel.id}")
                }
                // Only logs an empty result. An IOException is swallowed, so the caller gets no
                // sign the download failed.
                if (devices.devices.isEmpty()) {
                    Log.d(RendererRegistry.TAG, "no apps online")
                }

            }
        } catch (e: IOException) {

        }
    }
}
