package app.camera

import android.widget.ImageView
import androidx.cardview.widget.CardView

/**
 * The views of an app tile (app_tile): the card and the app's icon.
 */
class AppTileBinding(val kind: Int, val root: CardView, val imageView: ImageView, val flag: Boolean)
