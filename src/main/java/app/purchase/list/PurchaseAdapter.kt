/*
 * Binds ProductSku entries to product rows. Each bind turns the repository's product details for
 * the sku's name into LiveData streams: the one named title goes to a HolderAction on the holder,
 * and the one named price goes to a PurchaseStatusUpdater. Both are observed with the activity as
 * lifecycle owner. A row is marked selected when its name matches selectedId, and a tap goes to a
 * ProductClickListener given the adapter, sku and position.
 */
package app.purchase.list

import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.asLiveData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.mapping.ProductFlowMapper
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.model.ProductSku
import com.dornetor.controlmeister.ui.purchase.PurchaseActivity
import holders.HolderAction
import app.purchase.PurchaseViewModel
import app.utils.FragmentUtils

class PurchaseAdapter(
    val activity: PurchaseActivity,
    val items: ArrayList<ProductSku>,
    val viewModel: PurchaseViewModel
) :
    RecyclerView.Adapter<ProductViewHolder>() {
    val logTag = "PurchaseAdapter"
    var currentActivity: PurchaseActivity? = null;


    /**
     * Empty by default, so no row is selected until this is set; a change shows only on rows bound
     * afterwards.
     */
    var selectedId: String = "";

    override fun getItemCount(): Int {
      return  items.count()
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val sku = items[position]
        val productId = sku.name
        val productDetailsById = viewModel.purchaseRepository.productDetails
        // The !! throws if productDetails has no entry for this name, so every sku in items needs
        // one.
        val title = ProductFlowMapper(5, productDetailsById[productId]!!).asLiveData()
        // This one is built but never observed
        ProductFlowMapper(28, productDetailsById[productId]!!).asLiveData()
        val price = ProductFlowMapper(7, productDetailsById[productId]!!).asLiveData()
        // The activity is passed as the lifecycle owner for both observers; those of the holder's
        // earlier binding stop, so a recycled row shows only its new product.
        holder.observed.forEach { it.removeObservers(activity) }
        holder.observed = listOf(title, price)
        title.observe(activity, CallbackObserver(HolderAction(3, holder), 0))
        price.observe(activity, CallbackObserver(PurchaseStatusUpdater(sku, this, holder, 0), 0))
        // Only the row with this one name shows the subtitle; setting GONE otherwise keeps a
        // recycled row from carrying it over.
        if (productId == "andlgcmpro002") {
            holder.subtitleView.visibility = View.VISIBLE
        } else {
            holder.subtitleView.visibility = View.GONE
        }
        holder.itemView.setSelected(productId == selectedId)
        holder.itemView.setOnClickListener(ProductClickListener(this, sku, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):  ProductViewHolder {
        val view =LayoutInflater.from(parent.context).inflate(R.layout.product_list_cell, parent, false)
        FragmentUtils.prepareParent(parent)
        return ProductViewHolder(view)
    }
}
