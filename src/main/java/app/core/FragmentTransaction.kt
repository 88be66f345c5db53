package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * One fragment transaction on [manager] (androidx's own, BackStackRecord, is package-private).
 */
class FragmentTransaction(manager: FragmentManager) {
    private val transaction = manager.beginTransaction()

    /**
     * Arguments are in the opposite order from androidx's replace.
     */
    fun replace(fragment: Fragment, containerId: Int) = transaction.replace(containerId, fragment)

    fun remove(fragment: Fragment) = transaction.remove(fragment)

    fun addToBackStack(name: Any?) = transaction.addToBackStack(name?.toString())

    /**
     * commit() throws after the state is saved; commitAllowingStateLoss goes ahead and may lose
     * the change.
     */
    fun commit(allowStateLoss: Boolean) =
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
}
