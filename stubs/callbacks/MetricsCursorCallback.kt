// Stand-in for a lambda of transport-runtime's SQLiteEventStore.loadClientMetrics (private there): it
// reads the dropped-event rows that app.core.DispatchAdapter (kind 2) queries and builds the client
// metrics from them, over the time since the last metrics upload.
package callbacks

import android.database.Cursor
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow
import persistence.DatabaseFunction
import persistence.EventStore

class MetricsCursorCallback(
    private val store: EventStore, private val bySource: HashMap<Any, Any>,
    private val builder: ClientMetrics.Builder, private val kind: Int
) : DatabaseFunction {
    override fun applyToDatabase(o: Any?): Any? {
        val cursor = o as Cursor
        while (cursor.moveToNext()) {
            val reason = LogEventDropped.Reason.values().firstOrNull { it.number == cursor.getInt(1) }
                ?: LogEventDropped.Reason.REASON_UNKNOWN
            val dropped = LogEventDropped.newBuilder().setReason(reason).setEventsDroppedCount(cursor.getLong(2)).build()
            @Suppress("UNCHECKED_CAST")
            (bySource.getOrPut(cursor.getString(0)) { ArrayList<LogEventDropped>() } as MutableList<LogEventDropped>).add(dropped)
        }
        builder.setLogSourceMetricsList(bySource.map { (source, dropped) ->
            @Suppress("UNCHECKED_CAST")
            LogSourceMetrics.newBuilder().setLogSource(source as String).setLogEventDroppedList(dropped as List<LogEventDropped>).build()
        })
        store.openDatabase().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", null).use {
            if (it.moveToFirst()) builder.setWindow(TimeWindow.newBuilder().setStartMs(it.getLong(0)).setEndMs(store.clock.time).build())
        }
        // Unlike this stub, transport-runtime also sets the storage global metrics and app
        // namespace before building.
        return builder.build()
    }
}
