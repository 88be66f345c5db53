// Stand-ins for androidx.fragment's BackStackRecord, FragmentManager and FragmentStateManager internals
// (package-private there), as ReconnectingFragment's inlined copies of commitNow() and
// DialogFragment.show() reach them: one transaction on the public FragmentManager, which the copied
// execution steps run at once. The public manager starts fragments itself, so none waits here.
package observers

import androidx.fragment.app.Fragment
import com.dornetor.controlmeister.R

class BackStackRecord(fragmentManager: androidx.fragment.app.FragmentManager) {
    @JvmField val manager = FragmentManager(fragmentManager)
    private val transaction = fragmentManager.beginTransaction()
    @JvmField var addedToBackStack = false
    @JvmField var allowAddToBackStack = true

    /** Replaces the screen in the app's fragment container (the copy drops the container's id). */
    fun replace(fragment: Fragment, tag: String) {
        transaction.replace(R.id.fragment_container, fragment, tag)
    }

    fun addToBackStack(name: String?) {
        check(allowAddToBackStack) { "This FragmentTransaction is not allowed to be added to the back stack." }
        addedToBackStack = true
        transaction.addToBackStack(name)
    }

    /** Adds [fragment] (op 1) to [containerId], or with no view when the id is 0, as a dialog is. */
    fun doAddOp(containerId: Int, fragment: Fragment, tag: String, op: Int) {
        // op is ignored and this always adds; androidx records op as the operation's command.
        if (containerId == 0) transaction.add(fragment, tag) else transaction.add(containerId, fragment, tag)
    }

    fun commitInternal(allowStateLoss: Boolean): Int {
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
        // Always -1 here; androidx gives a back-stack index when the transaction was added to the
        // back stack.
        return -1
    }

    fun generateOps(records: ArrayList<BackStackRecord>, isPop: ArrayList<Boolean>) {
        records.add(this)
        isPop.add(false)
    }

    fun runNow() = transaction.commitNowAllowingStateLoss()
}

class FragmentManager(private val fragmentManager: androidx.fragment.app.FragmentManager) {
    /** The manager while its host has it (none once destroyed). */
    val fragmentHost: Any? get() = fragmentManager.takeUnless { it.isDestroyed }
    val destroyed get() = fragmentManager.isDestroyed
    @JvmField val tmpRecords = ArrayList<BackStackRecord>()
    @JvmField val tmpIsPop = ArrayList<Boolean>()
    @JvmField var executingActions = false
    @JvmField val fragmentStore = a1.SheetBinding()
    @JvmField var havePendingDeferredStart = false

    fun ensureExecReady(allowStateLoss: Boolean) {
        check(!executingActions) { "FragmentManager is already executing transactions" }
        check(allowStateLoss || !fragmentManager.isStateSaved) { "Can not perform this action after onSaveInstanceState" }
    }

    fun removeRedundantOperationsAndExecute(records: ArrayList<BackStackRecord>, isPop: ArrayList<Boolean>) =
        records.forEach { it.runNow() }

    fun cleanupExec() {
        executingActions = false
        tmpRecords.clear()
        tmpIsPop.clear()
    }

    /** The public manager keeps its back callback up to date itself. */
    fun updateOnBackPressedCallbackEnabled() {}
}

/** A fragment's state in the manager, and whether its start waits. */
class FragmentStateManager(@JvmField val fragment: Deferrable) {
    fun moveToExpectedState() {}
}

/** A fragment whose start may wait. */
class Deferrable(@JvmField val fragment: Fragment) {
    @JvmField var deferStart = false
}
