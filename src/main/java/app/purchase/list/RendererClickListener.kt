/*
 * Handles a tap on a renderer row. If the adapter has a host fragment, it looks up the renderer at
 * the holder's current position. It then either stores that renderer on the fragment and opens
 * PurchaseActivity, or passes it to onRendererSelected, depending on a stored in-app purchase
 * flag.
 */
package app.purchase.list

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.applist.AppPreferences
import app.cast2.BaseRenderer
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity

class RendererClickListener(

    val adapter: RendererListAdapter,
    val holder: RendererViewHolder,
    val renderer: BaseRenderer
) : View.OnClickListener {

    override fun onClick(view: View?) {

        // The holder's position is read at click time, so the renderer logged from the holder can
        // differ from the one captured at bind.
        Log.d(adapter.logTag, "onBindViewHolder: " + holder.bindingAdapterPosition + "  renderer is " + renderer )
        val fragment = adapter.host
        if (fragment != null) {
            val renderer = adapter.items.get(holder.bindingAdapterPosition)
            // The !! throws if the shared preferences were not set up before the tap.
            val preferences = AppPreferences.preferences!!
            // A missing key reads as false, which leads to the purchase screen.
            var hasInApppurchase = preferences.getBoolean("INAPPPURCHASE", false)
            if (!hasInApppurchase) {
                fragment.renderer = renderer
                val context = (fragment.binding.root as ConstraintLayout).context
                fragment.startActivity(Intent(context, PurchaseActivity::class.java))
            } else {

                fragment.onRendererSelected(renderer)
            }

        }
    }


}
