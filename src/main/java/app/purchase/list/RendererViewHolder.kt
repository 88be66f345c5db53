package app.purchase.list

import recycler.ItemViewHolder as d0_2
import android.view.View
import android.widget.TextView
import com.dornetor.controlmeister.R

/**
 * Holds the title label of a renderer_cell row.
 */
class RendererViewHolder(itemView: View) :  d0_2(itemView) {

    val label: TextView = itemView.findViewById(R.id.title)
}
