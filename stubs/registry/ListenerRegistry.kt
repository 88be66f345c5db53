// Stand-in for Compose runtime's snapshot apply-observer list and its lock (private in SnapshotKt):
// the list that app.core.DispatchAdapter's copied observer handle (kind 7) removes its observer from.
package registry

object ListenerRegistry {
    @JvmField val lock = Any()
    @JvmStatic var listeners: List<Any?> = emptyList()
}
