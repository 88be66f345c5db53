// Stand-ins for transport-runtime's SQLiteEventStore and its helpers (package-private or private
// there), and for camera-camera2's session-update resolver: only the members the copied library code
// (camera.pipeline, app.core) calls, over the event tables that code queries.
package persistence

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.concurrent.futures.CallbackToFutureAdapter
import camera2.CameraControlImpl
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.time.Clock

/** A function run against the event database. */
fun interface DatabaseFunction {
    fun applyToDatabase(o: Any?): Any?
}

/** One metadata entry of an event. */
class EventMetadata(@JvmField val name: String, @JvmField val value: String)

/** How many events a batch loads and how old an event may get. */
class EventStoreConfig(@JvmField val loadBatchSize: Int, @JvmField val maxAgeMillis: Long)

/** The event store: events, their metadata and the dropped-event counts, in one SQLite database. */
class EventStore(@JvmField val clock: Clock, @JvmField val config: EventStoreConfig) {
    private val database: SQLiteDatabase by lazy {
        // An in-memory database, so stored events end with the process; the real store keeps them
        // in a database file.
        SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER," +
                " transport_name TEXT, timestamp_ms INTEGER, uptime_ms INTEGER, payload BLOB," +
                " num_attempts INTEGER NOT NULL DEFAULT 0, context_id INTEGER)")
            execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras TEXT)")
            execSQL("CREATE TABLE event_metadata (event_id INTEGER, name TEXT, value TEXT)")
            execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER," +
                " events_dropped_count INTEGER, PRIMARY KEY (log_source, reason))")
            execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)")
            execSQL("INSERT INTO global_log_event_state VALUES (" + clock.time + ")")
        }
    }

    fun openDatabase(): SQLiteDatabase = database

    /** Up to [limit] events of [context], oldest first. */
    fun loadEvents(db: SQLiteDatabase, context: TransportContext, limit: Int): MutableList<PersistedEvent> {
        val events = ArrayList<PersistedEvent>()
        db.query("events", arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms", "payload"),
            "backend_name = ? AND priority = ?", arrayOf(context.backendName, context.priority.ordinal.toString()),
            null, null, "_id", limit.toString()).use {
            while (it.moveToNext()) {
                val event = EventInternal.builder().setTransportName(it.getString(1)).setEventMillis(it.getLong(2))
                    .setUptimeMillis(it.getLong(3)).setEncodedPayload(EncodedPayload(Encoding.of("proto"), it.getBlob(4)))
                    .build()
                events.add(PersistedEvent.create(it.getLong(0), context, event))
            }
        }
        return events
    }

    /** Adds [count] to the events of [logSource] dropped for [reason]. */
    fun recordDropped(count: Number, reason: LogEventDropped.Reason, logSource: String?) {
        database.execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", arrayOf(logSource, reason.number))
        database.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ?" +
            " WHERE log_source = ? AND reason = ?", arrayOf(count.toLong(), logSource, reason.number))
    }

    companion object {
        /** "(1,2,3)" for the ids of [events]. */
        @JvmStatic fun toIdList(events: Iterable<PersistedEvent>): String =
            events.joinToString(",", "(", ")") { it.id.toString() }

        /** Runs [function] on [cursor] and closes it. */
        @JvmStatic fun withCursor(cursor: Cursor, function: DatabaseFunction): Any? =
            cursor.use { function.applyToDatabase(it) }
    }
}

/** Waits for the capture session to apply session-config update [updateId] of [control]. */
class SessionUpdateResolver(private val control: CameraControlImpl, private val updateId: Long) :
    CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        control.awaitUpdate(updateId, completer)
        return "waitForSessionUpdateId:$updateId"
    }
}
