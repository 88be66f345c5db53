/*
 * Routes clicks on the upsell sheet by the type given at construction: type 0 opens the purchase
 * screen using the fragment's root view context, and any other type closes the sheet through the
 * host's back dispatcher.
 */
package app.evvivia

import android.content.Intent
import android.view.View
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity

class ActionClickListener(val fragment: EvviViaFragment, val type:Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when(type){
            0 -> {
                with(fragment.binding){
                    fragment.startActivity(Intent(root.context, PurchaseActivity::class.java))
                }
            }
            else -> {
                // Closes the upsell as the back key does; nothing without a host.
                fragment.activityHost?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }
}
