// Stand-in for an obfuscated dispatcher that copied library code calls (app.core.TaskRunnable mode 3,
// and TaggedDelegate's App Set continuation, whose fallback client Play services App Set keeps
// internal; App Set isn't served): it hands map entries on, and its fallback gives the app-scoped id
// kept on this device.
package app.dispatch

import app.session.SessionEntry
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class CallbackDispatcher {
    private val appSetId by lazy { UUID.randomUUID().toString() }

    fun dispatch(entry: SessionEntry, mapEntry: Map.Entry<*, *>) = entry.onEntry(mapEntry.key, mapEntry.value)

    fun fallback(): Task<String> = Tasks.forResult(appSetId)
}
