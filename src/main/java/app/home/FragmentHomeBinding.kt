package app.home

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * HomeFragment's views (layout fragment_home), as it binds them.
 */
class FragmentHomeBinding(
    val root: ConstraintLayout, val adContainer: LinearLayout, val actionImage: ImageView,
    val frameLayout: FrameLayout, val recyclerView: RecyclerView, val kind: Int
)
