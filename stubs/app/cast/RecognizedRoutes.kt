// Stand-ins for ML Kit text-recognition internals (not public): a recognised line with its bounds,
// corner points and language, and the order its items are read in (top to bottom, then left to
// right).
package app.cast

import android.graphics.Matrix
import android.graphics.Rect
import app.applist.RecognizedItem

class RouteDetails(
    @JvmField val text: String?,
    @JvmField val bounds: Rect?,
    @JvmField val cornerPoints: List<*>?,
    @JvmField val language: String?,
    @JvmField val matrix: Matrix?
)

class RouteComparator(kind: Int) : Comparator<RecognizedItem> {
    override fun compare(first: RecognizedItem, second: RecognizedItem): Int =
        compareValuesBy(first, second, { it.bounds?.top }, { it.bounds?.left })
}
