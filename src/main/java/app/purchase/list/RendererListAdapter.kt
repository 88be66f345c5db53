/*
 * Shows each BaseRenderer as a row labelled with its friendlyName and attaches a
 * RendererClickListener holding the adapter, holder and renderer. The listener reads items and
 * host back from this adapter, so host must be set for taps to do anything.
 */
package app.purchase.list

import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import app.cast2.BaseRenderer
import com.dornetor.controlmeister.R
import app.home.HomeFragment
import app.utils.FragmentUtils

class RendererListAdapter(val items: List<BaseRenderer>) : RecyclerView.Adapter<RendererViewHolder>() {
    val logTag = "RendererListAdapter"

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RendererViewHolder, position: Int) {
        val renderer = items[position]
        Log.d(logTag, " renderer = " + renderer.friendlyName)
        holder.label.setText(renderer.friendlyName)
        holder.itemView.setOnClickListener(
            RendererClickListener(
                this,
                holder, renderer
            )
        )
    }

    override fun onCreateViewHolder(parent:  ViewGroup, viewType: Int):   RendererViewHolder {
        FragmentUtils.prepareParent(parent)
        val inflateTree = LayoutInflater.from(parent.context).inflate(R.layout.renderer_cell, parent, false)
        return RendererViewHolder(inflateTree)

    }

    /**
     * Stays null until assigned from outside; while it is null, taps on rows do nothing.
     */
    public var host: HomeFragment? = null
}
