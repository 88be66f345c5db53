package androidx.lifecycle

import app.cast2.BaseRenderer
import app.home.HomeFragment
import app.purchase.list.RendererListAdapter
import callbacks.ValueCallback
import kotlin.jvm.internal.Ref

/**
 * HomeFragment's observer of the renderer list: each new list gets its own adapter, which the list
 * view shows and whose clicks go to the fragment.
 */
class RendererListCallback(
    private val fragment: HomeFragment,
    private val adapterRef: Ref.ObjectRef<RendererListAdapter?>,
    private val kind: Int
) : ValueCallback {
    /**
     * Each list gets a new adapter; adapterRef is shared so the fragment can reach whichever
     * adapter is current.
     */
    override fun invoke(list: Any?): Any {
        // The cast is unchecked, so a wrong element type is not caught here.
        @Suppress("UNCHECKED_CAST")
        adapterRef.element = RendererListAdapter(list as List<BaseRenderer>).apply { host = fragment }
        // host is set before the adapter reaches the view, so no click comes before the fragment
        // is there to take it.
        fragment.binding.recyclerView.adapter = adapterRef.element
        return Unit
    }
}
