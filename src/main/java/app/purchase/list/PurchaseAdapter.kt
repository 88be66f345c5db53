package app.purchase.list

import G2.D_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.c0_2
import binding.SingleTextBinding
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.model.ProductSku
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity
import holders.HolderAction
import mappers.ItemMapper
import app.purchase.PurchaseViewModel
import sources.ItemSource
import utils.FragmentUtils

class PurchaseAdapter(
    val activity: PurchaseActivity,
    val items: ArrayList<ProductSku>,
    val viewModel: PurchaseViewModel
) :
    D_2<ProductViewHolder>() {
    val logTag = "PurchaseAdapter"
    var currentActivity: PurchaseActivity? = null;


    var selectedId: String = "";

    override fun a(): Int {
      return  items.count()
    }

    override fun c(holder: ProductViewHolder, position: Int) {
        val skut = items[position]
        val skut2 = skut.name
        val productDetailsById = viewModel.purchaseRepository.database.productDetailsById
        // Each lookup uses !!, so binding throws if the product id has no entry in
        // productDetailsById.
        val observer1 = c0_2.a(SingleTextBinding(5, productDetailsById[skut2]!!))
        // This one is built but never observed
        c0_2.a(ItemSource(28, productDetailsById[skut2]!!))
        val observer3 = c0_2.a(ItemMapper(7, productDetailsById[skut2]!!))
        // The activity is passed as the lifecycle owner for both observers.
        observer1.e(activity, CallbackObserver(HolderAction(3, holder), 0))
        observer3.e(activity, CallbackObserver(ProductItemAction(skut, this, holder, 0), 0))
        // Only the product with this exact id shows the subtitle; every other row hides it
        // explicitly.
        if (skut2 == "andlgcmpro002") {
            holder.subtitleView.visibility = View.VISIBLE
        } else {
            holder.subtitleView.visibility = View.GONE
        }
        // A row is marked selected only when its id equals selectedId, which starts empty.
        holder.a.setSelected(skut2 == selectedId)
        // The listener captures the position from bind time, together with the item at that
        // position.
        holder.a.setOnClickListener(ProductClickListener(this, skut, position))
    }

    override fun d(parent: ViewGroup):  ProductViewHolder {
        val view =LayoutInflater.from(parent.context).inflate(R.layout.product_list_cell, parent, false)
        FragmentUtils.prepareParent(parent)
        val viewholder =ProductViewHolder(view)
        return viewholder
    }
}
