// Stand-in for RecyclerView's ViewBoundsCheck.Callback (package-private there), which
// app.core.TaggedDelegate implements for a layout manager: its children and the parent's and each
// child's edges.
package app.recycler

import android.view.View

interface BoundsCallback {
    fun getChildAt(index: Int): View?
    fun getParentStart(): Int
    fun getParentEnd(): Int
    fun getChildStart(view: View): Int
    fun getChildEnd(view: View): Int
}
