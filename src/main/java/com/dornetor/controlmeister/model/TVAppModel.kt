package com.dornetor.controlmeister.model

import android.graphics.Bitmap

/**
 * Model of an app on the TV.
 */
data class TVAppModel(
    val image: Bitmap?,
    @JvmField val title: String,
    @JvmField val id: String
)
