package J4

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * Finds a child view by id, as the generated view bindings do (ViewBindings under its shrunk name).
 */
object c4_2 {
    @JvmStatic
    fun a(view: View, id: Int): View? = ViewBindings.findChildViewById(view, id)
}
