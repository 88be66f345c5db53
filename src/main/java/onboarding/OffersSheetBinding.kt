package onboarding

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of the offers sheet (bottom_sheet_purchase_offers) under the short names its users
 * read: the close, privacy, continue and terms links, the renewal line, the note, and icon and price
 * of the weekly (j, k, l), yearly (m, n, o) and lifetime (b, c, d) cards.
 */
class OffersSheetBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val a: TextView,
    @JvmField val b: CardView,
    @JvmField val c: ImageView,
    @JvmField val d: TextView,
    @JvmField val e: TextView,
    @JvmField val f: TextView,
    @JvmField val g: TextView,
    @JvmField val h: TextView,
    @JvmField val i: TextView,
    @JvmField val j: CardView,
    @JvmField val k: ImageView,
    @JvmField val l: TextView,
    @JvmField val m: CardView,
    @JvmField val n: ImageView,
    @JvmField val o: TextView,
)
