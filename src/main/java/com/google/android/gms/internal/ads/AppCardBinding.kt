package com.google.android.gms.internal.ads

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView

/**
 * The views of an app card (app_card): the card, the app's title and icon, and its frame.
 */
class AppCardBinding(val root: ConstraintLayout, val titleView: TextView, val imageView: ShapeableImageView, val frame: View, val kind: Int)
