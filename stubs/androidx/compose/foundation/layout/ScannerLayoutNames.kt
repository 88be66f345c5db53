// Compose foundation-layout's size, padding and box-alignment modifiers under the shrunk names of the
// PIN scanner's compiled Compose code.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object c_2 {
    /** fillMaxWidth */
    @JvmField val a: FillElement = FillElement.width(1f)

    /** fillMaxSize */
    @JvmField val b: FillElement = FillElement.size(1f)

    /** height in dp */
    fun b(modifier: Modifier, height: Int) = modifier.height(height.dp)
}

object b_2 {
    /** padding in dp on every side */
    fun c(modifier: Modifier, padding: Int) = modifier.padding(padding.dp)
}

object a_2 {
    /** The scope of a Box's content. */
    @JvmField val a = BoxScopeInstance
}
