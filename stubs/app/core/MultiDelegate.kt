@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Stand-in for an R8-merged holder of library state that app.core.TaggedDelegate reads: Play
// services App Set's client (not served; its fallback client sits in secondary) and Compose's
// DrawContext, whose canvas and size (a value class) Java can't reach by their own names.
package app.core

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.DrawContext

class MultiDelegate(@JvmField val secondary: Any?, private val drawContext: DrawContext?) {
    fun getTransform(): Canvas = drawContext!!.canvas

    fun getSize(): Long = drawContext!!.size.packedValue

    fun setSize(size: Long) {
        drawContext!!.size = Size(size)
    }
}
