package recycler

typealias ItemViewHolder = androidx.recyclerview.widget.RecyclerView.ViewHolder
