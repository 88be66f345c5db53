/*
 * Handles a tap on a product row. It marks that product's name as the adapter's selection and
 * redraws the list. It then passes the same name, with matching button text, to the adapter's
 * current activity.
 */
package app.purchase.list

import android.util.Log
import android.view.View
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.model.ProductSku
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity

class ProductClickListener(
    @JvmField val owner: PurchaseAdapter,
    @JvmField val product: ProductSku,
    @JvmField val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val id = product.name
        owner.selectedId = id
        // Trigger the notification
        owner.notifyDataSetChanged()

        Log.d(owner.logTag, "onBindViewHolder: $position")

        // With no current activity, the selection and redraw above still happen; only the
        // activity-side updates are skipped.
        val activity: PurchaseActivity = owner.currentActivity ?: return
        activity.productId = id

        // Each known name sets the note's visibility and the button label. Any other name changes
        // neither, so both views keep whatever the previous tap set.
        when (id) {
            "andlgcmpro002" -> {
                activity.binding.priceNote.visibility = View.VISIBLE
                activity.binding.actionButton.text = activity.getString(R.string.buy_yearly)
            }
            "andlgcmpro003" -> {
                activity.binding.priceNote.visibility = View.INVISIBLE
                activity.binding.actionButton.text = activity.getString(R.string.buy_lifetime)
            }
            "andlgcmpro004" -> {
                activity.binding.priceNote.visibility = View.VISIBLE
                activity.binding.actionButton.text = activity.getString(R.string.buy_weekly)
            }
            else -> {}
        }
    }
}
