// Stand-in for ML Kit text-recognition geometry helpers (not public): a block's corner points and
// the rectangle around points.
package app.geometry

import android.graphics.Point
import android.graphics.Rect
import app.applist.RecognizedBlock

object PointMath {
    @JvmStatic
    fun toCorners(box: RecognizedBlock.Box): List<Point> {
        val left = box.x.toInt()
        val top = box.y.toInt()
        val right = (box.x + box.width).toInt()
        val bottom = (box.y + box.height).toInt()
        return listOf(Point(left, top), Point(right, top), Point(right, bottom), Point(left, bottom))
    }

    @JvmStatic
    fun boundingRect(points: List<Point>): Rect =
        Rect(points.minOf { it.x }, points.minOf { it.y }, points.maxOf { it.x }, points.maxOf { it.y })
}
