// Stand-in for androidx.fragment's FragmentStore (package-private there), as ReconnectingFragment's
// inlined commitNow() reaches it: the state managers of the fragments whose start waits (none, with
// the public manager starting them itself).
package a1

import observers.FragmentStateManager

class SheetBinding {
    @JvmField val activeManagers = HashMap<String, FragmentStateManager?>()

    fun activeStateManagers() = ArrayList(activeManagers.values.filterNotNull())
}
