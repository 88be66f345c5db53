@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-ins for Java-callable faces of Compose's Size and Offset (value classes whose members have
// names Java can't call), for app.core.TaggedDelegate's copied draw transform.
package app.geometry

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

object PackedSize {
    @JvmStatic fun getWidth(size: Long) = Size(size).width
    @JvmStatic fun getHeight(size: Long) = Size(size).height
}

object PackedOffset {
    @JvmStatic fun getX(offset: Long) = Offset(offset).x
    @JvmStatic fun getY(offset: Long) = Offset(offset).y
}
