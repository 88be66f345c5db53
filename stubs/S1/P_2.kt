// Stand-in for an appcompat static that connection.LayoutListener's copied dropdown listener reads and
// does not use: the visible area of a view.
package S1

import android.graphics.Rect

object P_2 {
    @JvmField val a = Rect()
}
