package onboarding

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of the offers sheet (bottom_sheet_purchase_offers): the close, privacy, continue and
 * terms links, the renewal line, the note, and the card, icon and price of each of the lifetime,
 * weekly and yearly offers.
 */
class OffersSheetBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val closeText: TextView,
    @JvmField val lifetimeCard: CardView,
    @JvmField val lifetimeIcon: ImageView,
    @JvmField val lifetimePrice: TextView,
    @JvmField val privacyText: TextView,
    @JvmField val continueText: TextView,
    @JvmField val renewalText: TextView,
    @JvmField val termsText: TextView,
    @JvmField val noteText: TextView,
    @JvmField val weeklyCard: CardView,
    @JvmField val weeklyIcon: ImageView,
    @JvmField val weeklyPrice: TextView,
    @JvmField val yearlyCard: CardView,
    @JvmField val yearlyIcon: ImageView,
    @JvmField val yearlyPrice: TextView,
)
