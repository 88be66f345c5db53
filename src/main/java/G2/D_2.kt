package G2

typealias D_2<VH> = androidx.recyclerview.widget.RecyclerView.Adapter<VH>
