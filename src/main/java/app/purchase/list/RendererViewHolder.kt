/*
 * Holds a renderer row's view and its title TextView, looked up once when the holder is created.
 */
package app.purchase.list

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dornetor.controlmeister.R

class RendererViewHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {

    val label: TextView = itemView.findViewById(R.id.title)
}
