@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-in for a Java-callable face of Compose's Size(width, height) (a value class Java can't
// build), for app.core.TaggedDelegate's copied draw transform.
package app.util

import androidx.compose.ui.geometry.Size

object SizeUtil {
    @JvmStatic fun sizeOf(width: Float, height: Float) = Size(width, height).packedValue
}
