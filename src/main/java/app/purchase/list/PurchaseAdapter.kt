package app.purchase.list

import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.asLiveData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.mapping.ProductFlowMapper as SingleTextBinding
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.model.ProductSku
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity
import holders.HolderAction
import app.mapping.ProductFlowMapper as ItemMapper
import app.purchase.PurchaseViewModel
import app.mapping.ProductFlowMapper as ItemSource
import app.utils.FragmentUtils

class PurchaseAdapter(
    val activity: PurchaseActivity,
    val items: ArrayList<ProductSku>,
    val viewModel: PurchaseViewModel
) :
    RecyclerView.Adapter<ProductViewHolder>() {
    val logTag = "PurchaseAdapter"
    var currentActivity: PurchaseActivity? = null;


    var selectedId: String = "";

    override fun getItemCount(): Int {
      return  items.count()
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val skut = items[position]
        val skut2 = skut.name
        val productDetailsById = viewModel.purchaseRepository.productDetails
        // Each lookup uses !!, so binding throws if the product id has no entry in
        // productDetailsById.
        val observer1 = SingleTextBinding(5, productDetailsById[skut2]!!).asLiveData()
        // This one is built but never observed
        ItemSource(28, productDetailsById[skut2]!!).asLiveData()
        val observer3 = ItemMapper(7, productDetailsById[skut2]!!).asLiveData()
        // The activity is passed as the lifecycle owner for both observers; those of the holder's
        // earlier binding stop, so a recycled row shows only its new product.
        holder.observed.forEach { it.removeObservers(activity) }
        holder.observed = listOf(observer1, observer3)
        observer1.observe(activity, CallbackObserver(HolderAction(3, holder), 0))
        observer3.observe(activity, CallbackObserver(PurchaseStatusUpdater(skut, this, holder, 0), 0))
        // Only the product with this exact id shows the subtitle; every other row hides it
        // explicitly.
        if (skut2 == "andlgcmpro002") {
            holder.subtitleView.visibility = View.VISIBLE
        } else {
            holder.subtitleView.visibility = View.GONE
        }
        // A row is marked selected only when its id equals selectedId, which starts empty.
        holder.itemView.setSelected(skut2 == selectedId)
        // The listener captures the position from bind time, together with the item at that
        // position.
        holder.itemView.setOnClickListener(ProductClickListener(this, skut, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):  ProductViewHolder {
        val view =LayoutInflater.from(parent.context).inflate(R.layout.product_list_cell, parent, false)
        FragmentUtils.prepareParent(parent)
        val viewholder =ProductViewHolder(view)
        return viewholder
    }
}
