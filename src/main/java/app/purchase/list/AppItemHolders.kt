package app.purchase.list

import android.view.View
import app.camera.AppTileBinding
import com.dornetor.controlmeister.model.TVAppModel
import com.google.android.gms.internal.ads.AppCardBinding
import androidx.recyclerview.widget.RecyclerView

/** An app tile of the apps sheet's grid. */
class ImageViewHolder(binding: AppTileBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Views are taken from the binding once, when the holder is made, so the binding need not be
     * kept.
     */
    val imageView = binding.imageView
}

/** An app card, with its title, of the apps list. */
class ProductCardViewHolder(binding: AppCardBinding) : RecyclerView.ViewHolder(binding.root) {
    val titleView = binding.titleView
    val imageView = binding.imageView
}

/**
 * A tap on an app of the list (kind 1) or of the grid (kind 0) hands the app to the adapter's
 * callback.
 */
class ProductItemClickListener(val adapter: ProductListAdapter, val app: TVAppModel, val kind: Int) : View.OnClickListener {
    /**
     * List and grid taps take the same path to the adapter.
     */
    override fun onClick(v: View?) = adapter.onItemClick(app)
}
