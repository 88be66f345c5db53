// Stand-in for AppCompat's ThemeUtils as the copied tint hooks (app.core2.MultiHolder) use it: its
// state sets are package-private in appcompat; the colour lookups hand on to ThemeUtils.
package appcompat

import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.widget.ThemeUtils

object ThemeColors {
    @JvmField val DISABLED_STATE_SET = intArrayOf(-android.R.attr.state_enabled)
    @JvmField val FOCUSED_STATE_SET = intArrayOf(android.R.attr.state_focused)
    @JvmField val PRESSED_STATE_SET = intArrayOf(android.R.attr.state_pressed)
    @JvmField val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    @JvmField val EMPTY_STATE_SET = IntArray(0)

    @JvmStatic fun themeAttrColor(context: Context, attr: Int): Int = ThemeUtils.getThemeAttrColor(context, attr)

    @JvmStatic fun disabledThemeAttrColor(context: Context, attr: Int): Int = ThemeUtils.getDisabledThemeAttrColor(context, attr)

    @JvmStatic fun themeAttrColorStateList(context: Context, attr: Int): ColorStateList? =
        ThemeUtils.getThemeAttrColorStateList(context, attr)
}
