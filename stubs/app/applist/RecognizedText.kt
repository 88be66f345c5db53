// Stand-ins for ML Kit text-recognition internals (not public): the recognised items and blocks
// that its converters read, and the markers they pass on.
package app.applist

import android.graphics.Rect

class RecognizedItem {
    @JvmField var text: String? = null
    @JvmField var bounds: Rect? = null
    @JvmField var points: ArrayList<*>? = null
    @JvmField var language: String? = null
    @JvmField var children: MutableList<RecognizedItem> = ArrayList()
}

class RecognizedBlock {
    @JvmField var box = Box()
    @JvmField var text: String? = null
    @JvmField var language: String? = null

    /** A block's box: its top-left corner and size. */
    class Box {
        @JvmField var x = 0f
        @JvmField var y = 0f
        @JvmField var width = 0f
        @JvmField var height = 0f
    }
}

class Detail

object Details {
    @JvmField val DEFAULT = Detail()
}

object Stage
