package recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows are all of one kind, so making a row needs only its parent.
 */
abstract class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {
    abstract fun onCreateViewHolder(parent: ViewGroup): ItemViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = onCreateViewHolder(parent)
}
