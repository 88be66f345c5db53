// Stand-ins for argument types of copied runnables (app.core.TaskRunnable, modes 2 and 3) whose
// library isn't known: a state with an active flag, and an entry that a dispatcher hands map entries to.
package app.session

class SessionState(@JvmField var active: Boolean)

fun interface SessionEntry {
    fun onEntry(key: Any?, value: Any?)
}
