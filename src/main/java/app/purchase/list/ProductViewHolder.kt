/*
 * Holds a product row's title, price and subtitle text views. They are looked up once, when the
 * holder is created.
 */
package app.purchase.list

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.dornetor.controlmeister.R
import androidx.recyclerview.widget.RecyclerView

// --- View Holders ---

class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view){
    @JvmField val titleView: TextView = view.findViewById(R.id.title)
    @JvmField val priceView: TextView = view.findViewById(R.id.price)
    @JvmField val subtitleView: TextView = view.findViewById(R.id.subtitle)
    // The data that the current binding observes.
    var observed: List<LiveData<*>> = emptyList()
}
