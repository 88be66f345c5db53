/*
 * Builds and fills list rows for app models in one of two layouts, chosen once for the whole
 * adapter by viewType: 0 gives an icon-only tile, and any other value gives a titled card with an
 * icon. onCreateViewHolder inflates the layout, checks that each required child exists and wraps
 * them in a binding and a holder. onBindViewHolder casts the holder back to the matching type, so
 * both methods depend on the same viewType. Each bound row gets a click listener carrying the
 * adapter, the model and a mode of 0 or 1 that matches the layout.
 */
package app.purchase.list

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.camera.AppTileBinding
import callbacks.ItemCallback
import com.google.android.gms.internal.ads.AppCardBinding
import com.google.android.material.imageview.ShapeableImageView
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.model.TVAppModel
import androidx.fragment.app.Fragment
import recycler.ItemAdapter
import androidx.recyclerview.widget.RecyclerView
import app.utils.FragmentUtils
import androidx.viewbinding.ViewBindings

/**
 * Adapter for product items shown in one of two layouts.
 *
 * @property viewType Integer flag to determine the visual style/layout: 0 for image-only cards,
 * any other value for cards with a title.
 */
class ProductListAdapter(
    @JvmField val products: List<TVAppModel>,
    @JvmField val onItemClick: ItemCallback,
    @JvmField val viewType: Int
) : ItemAdapter() {

    @JvmField
    var host: Fragment? = null

    // Handles the view creation based on the viewType integer
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The layout comes from the adapter's viewType, not from the row, so every row in one
        // adapter uses the same layout.
        return when (viewType) {
            0 -> {
                FragmentUtils.prepareParent(parent)
                val view = LayoutInflater.from(parent.context).inflate(R.layout.app_tile, parent, false)
                val imageView = ViewBindings.findChildViewById(view, R.id.appIcon) as ImageView?
                if (imageView == null) {
                    val message = "Missing required view with ID: " +
                        view.resources.getResourceName(R.id.appIcon)
                    throw NullPointerException(message)
                }
                val cardView = view as CardView
                val binding = AppTileBinding(29, cardView, imageView, false)
                ImageViewHolder(binding)
            }
            else -> {
                FragmentUtils.prepareParent(parent)
                val view = LayoutInflater.from(parent.context).inflate(R.layout.app_card, parent, false)
                // On failure missingId holds the first required view that was not found
                var missingId = R.id.appTitle
                // Each lookup sets missingId before it runs, and a failed lookup leaves the run
                // block. The exception below therefore names the first absent view. For example,
                // if appTitle and appIcon exist but appFrame does not, missingId is appFrame when
                // the block exits.
                run {
                    val titleView = ViewBindings.findChildViewById(view, R.id.appTitle) as TextView? ?: return@run
                    missingId = R.id.appIcon
                    val imageView = ViewBindings.findChildViewById(view, R.id.appIcon) as ShapeableImageView? ?: return@run
                    missingId = R.id.appFrame
                    val childView: View? = ViewBindings.findChildViewById(view, R.id.appFrame)
                    if (childView == null) return@run
                    missingId = R.id.appArrow
                    // The arrow is only checked for presence; it is not passed into the binding.
                    if ((ViewBindings.findChildViewById(view, R.id.appArrow) as ImageView?) == null) return@run
                    val layout = view as ConstraintLayout
                    val binding = AppCardBinding(layout, titleView, imageView, childView, 29)
                    // Returning from the whole function here skips the throw that follows the run
                    // block.
                    return ProductCardViewHolder(binding)
                }
                val message = "Missing required view with ID: " + view.resources.getResourceName(missingId)
                throw NullPointerException(message)
            }
        }
    }

    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> products.size
            else -> products.size
        }
    }

    // Binds data to the views
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                // This cast holds only because onCreateViewHolder built an ImageViewHolder for the
                // same viewType.
                val imageHolder = holder as ImageViewHolder
                val product = products[position]

                imageHolder.imageView.setImageBitmap(product.image)

                imageHolder.itemView.setOnClickListener(ProductItemClickListener(this, product, 0))
            }
            else -> {
                val cardHolder = holder as ProductCardViewHolder
                val model = products[position]

                cardHolder.titleView.text = model.title
                cardHolder.titleView.gravity = Gravity.CENTER

                cardHolder.imageView.setImageBitmap(model.image)
                cardHolder.imageView.setBackgroundResource(R.drawable.app_icon_background)

                // The third argument records the row's layout: 0 for the tile branch above and 1
                // here.
                cardHolder.itemView.setOnClickListener(ProductItemClickListener(this, model, 1))
            }
        }
    }
}
