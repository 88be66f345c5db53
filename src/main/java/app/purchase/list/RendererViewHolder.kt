package app.purchase.list

import recycler.ItemViewHolder
import android.view.View
import android.widget.TextView
import com.dornetor.controlmeister.R

/**
 * Holds the title label of a renderer_cell row.
 */
class RendererViewHolder(itemView: View) :  ItemViewHolder(itemView) {

    val label: TextView = itemView.findViewById(R.id.title)
}
