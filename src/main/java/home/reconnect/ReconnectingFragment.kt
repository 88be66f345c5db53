/*
 * Shows a reconnecting screen and then decides where to go from the state of the active renderer.
 * It polls that state once a second, starting when the view is created. While the renderer is of
 * the expected type but not reachable, polling continues until the timeout, then it swaps in
 * HomeFragment and adds a help sheet to that fragment's child manager. A reachable renderer leads
 * to the remote screen, or to the purchase screen if the purchase flag is not set. A missing
 * renderer, or one of another type, goes straight to HomeFragment.
 */
package home.reconnect

import app.discovery.RendererManager

import app.applist.AppPreferences

import a1.SheetBinding

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity

import app.cast2.RokuRenderer

import help.RokuHelpBottomSheetTwo

import observers.BaseFragment
import observers.FragmentManager
import observers.BackStackRecord
import observers.FragmentStateManager

import app.home.HomeFragment

import app.ui.RemoteFragment

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class ReconnectingFragment : BaseFragment() {

    /**
     * Wall-clock time in milliseconds when polling started; the timeout is measured from this
     * value, and -1 only holds before the view is created.
     */
    private var lastCheckMillis: Long = -1

    override fun onViewCreated(view: View) {

        // The start time is reset on every view creation, so the timeout counts from when this
        // screen is shown and not from when the object was built.
        lastCheckMillis = System.currentTimeMillis()
        checkRokuRendererStatus()
    }

    /**
     * Converted to milliseconds for the timeout check, so the renderer gets 10000 ms to become
     * reachable.
     */
    private val reconnectTimeoutSeconds = 10

    fun checkRokuRendererStatus() {
        Log.d("ReconnectingFragment", "checkRokuRendererStatus")

        val renderer = RendererManager.activeRenderer()

        if (renderer != null && renderer is RokuRenderer) {

            // While unreachable, each call either gives up after the timeout or posts itself to
            // run again 1000 ms later; nothing else stops the loop.
            if (!renderer.reachable) {
                Log.d("ReconnectingFragment", "not connected yet")
                lastCheckMillis?.let {

                    var nowMillis = System.currentTimeMillis()

                    // With a start of 5000 and the limit of 10000 ms, a poll at 15000 keeps
                    // waiting and a poll at 15001 gives up; with one-second polling, that takes
                    // about ten or eleven checks.
                    if (nowMillis > it + (reconnectTimeoutSeconds * 1000)) {

                        val homeFragment = HomeFragment()

                        // With no host, nothing is navigated, yet the return below still ends
                        // polling.
                        host?.let { context ->
                            val transaction = BackStackRecord(context.fragmentManager())
                            transaction.replace(homeFragment, "HomeFragment")

                            // Commit immediately without adding to the back stack.
                            if (transaction.addedToBackStack) {
                                // A transaction already marked for the back stack cannot be
                                // committed this way, so this fails fast instead of running it.
                                throw IllegalStateException("This transaction is already being added to the back stack")
                            }
                            transaction.allowAddToBackStack = false
                            val manager: FragmentManager = transaction.manager
                            // The replace runs synchronously only while the manager is attached to
                            // a host and not destroyed; otherwise no operations run, though the
                            // help-sheet step below still happens.
                            if (manager.fragmentHost != null && !manager.destroyed) {
                                manager.ensureExecReady(true)
                                // The transaction writes its operations into the manager's shared
                                // temporary lists, which the next call executes; cleanup runs in
                                // finally so a failure cannot skip it.
                                transaction.generateOps(manager.tmpRecords, manager.tmpIsPop)
                                manager.executingActions = true
                                try {
                                    manager.removeRedundantOperationsAndExecute(manager.tmpRecords, manager.tmpIsPop)
                                } finally {
                                    manager.cleanupExec()
                                }
                                manager.updateOnBackPressedCallbackEnabled()
                                val fragmentStore: SheetBinding = manager.fragmentStore
                                // Fragments whose start was deferred are now moved to their
                                // expected state, which is why the flag is cleared first.
                                if (manager.havePendingDeferredStart) {
                                    manager.havePendingDeferredStart = false
                                    for (stateManager in fragmentStore.activeStateManagers() as ArrayList<FragmentStateManager>) {
                                        val fragment = stateManager.fragment
                                        if (fragment.deferStart) {
                                            // While actions are still executing, a deferred
                                            // fragment is left for later and the flag is set again
                                            // so it is picked up next time.
                                            if (manager.executingActions) {
                                                manager.havePendingDeferredStart = true
                                                continue
                                            }
                                            fragment.deferStart = false
                                            stateManager.moveToExpectedState()
                                        }
                                    }
                                }
                                (fragmentStore.activeManagers as HashMap<Any?, Any?>).values.removeAll(Collections.singleton(null))
                            }

                            val rokuHelpBottomSheet = RokuHelpBottomSheetTwo()

                            // The sheet needs the home fragment's child manager, so it is added
                            // only if the synchronous replace has actually added HomeFragment;
                            // otherwise no sheet appears.
                            if (homeFragment.isAdded) {
                                Log.d("HomeFragment", "showRokuHelpBottomSheet isAdded")
                                val sheetTransaction = BackStackRecord(homeFragment.childFragmentManager)
                                sheetTransaction.doAddOp(0, rokuHelpBottomSheet, "RokuSettingsHelpBottomSheet2", 1)
                                sheetTransaction.commitInternal(true)
                            }
                        }
                        // Returning here, before the delayed repost, is what ends polling after
                        // the timeout.
                        return
                    }
                }

                // try again later
                Handler().postDelayed(
                    this::checkRokuRendererStatus,
                    1000
                )
            } else {
                Log.d("ReconnectingFragment", "device connected. checking receiverAppStatus")
                var context = host
                if (context != null) {

                    // Any queued transactions finish first, so the navigation below is not mixed
                    // up with earlier ones.
                    context.fragmentManager().executePendingTransactions()
                    // The shared preferences must already be set up; if they are null, this
                    // throws.
                    val prefs = AppPreferences.prefs!!

                    // Without the purchase flag, the purchase activity opens and this fragment
                    // stays in place; it is not replaced.
                    if (!prefs.getBoolean("INAPPPURCHASE", false)) {

                        val intent = Intent(context, PurchaseActivity::class.java)
                        startActivity(intent)

                    } else {
                        val transaction = BackStackRecord(context.fragmentManager())
                        transaction.replace(RemoteFragment(), "RemoteFragment")
                        // Unlike the home paths, the remote screen goes on the back stack, so
                        // going back returns to the previous entry.
                        transaction.addToBackStack("RemoteFragment")
                        transaction.commitInternal(true)
                    }
                }
            }
        } else {
            // No renderer, or one of another type, means there is nothing to wait for, so
            // HomeFragment replaces this screen without a back-stack entry or help sheet.
            val homeFragment = HomeFragment()
            host?.let { context ->
                val transaction = BackStackRecord(context.fragmentManager())
                transaction.replace(homeFragment, "HomeFragment")
                transaction.commitInternal(true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        // Passing false inflates with the group's layout parameters but leaves attaching to the
        // fragment machinery.
        return inflater.inflate(R.layout.fragment_reconnecting, group, false)
    }
}
