package app.cast2

import android.content.Context
import android.util.Log
import app.applist.AppCatalog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.net.URL
import java.nio.charset.StandardCharsets

/**
 * Loads the list of available TV apps from the remote database. Each entry is
 * converted via [AppCatalog] and added to [RendererRegistry.apps].
 */
class AppListLoader(private val context: Context) {

    /** Fetches the JSON db, parses it, and populates [RendererRegistry.apps]. */
    suspend fun load() {
        // The registry is shared, and entries are appended without clearing, so calling this twice
        // leaves each app listed twice.
        val apps = RendererRegistry.apps

        try {
            val url = URL("https://appdata.example/apps.json")
            url.readBytes().also {
                val jsonDb = String(it, StandardCharsets.UTF_8)
                // The cast fails unless each parsed element is a map. A missing key gives the
                // string "null", not a null value.
                val parsed: Any = Gson().fromJson(jsonDb, object : TypeToken<List<Map<String, Any?>>>() {}.type)
                (parsed as List<Map<*, *>>).forEach {
                    val name = it["appName"].toString()
                    val appId = it["appId"].toString()
                    val appIconName = it["appIconName"].toString()

                    val tvAppModel = AppCatalog.makeAppInfo (context, name, appId, appIconName)
                    apps.add(tvAppModel)
                    Log.d(RendererRegistry.RENDERER_NAME, "tvAppModel name ${tvAppModel.title}, ${tvAppModel.id}")
                }
                // Only logs an empty result. A failed download throws its IOException to the
                // caller.
                if (apps.isEmpty()) {
                    Log.d(RendererRegistry.RENDERER_NAME, "no apps online")
                }

            }
        } catch (e: IOException) {
            throw e
        }
    }
}
