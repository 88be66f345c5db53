package app.purchase.list

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView

// --- View Holders ---

class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view){
    /**
     * Each lookup runs once per holder, and a missing ID leaves the field null.
     */
    @JvmField val titleView: TextView = view.findViewById(2131362608)
    @JvmField val priceView: TextView = view.findViewById(2131362558)
    @JvmField val subtitleView: TextView = view.findViewById(2131362241)
    // The data that the current binding observes.
    var observed: List<LiveData<*>> = emptyList()
}
