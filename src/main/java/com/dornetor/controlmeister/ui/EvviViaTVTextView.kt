/*
 * A text view that sets its typeface to the R.font.airbeamtv resource when the context is not
 * restricted, and to null when it is. A load that throws leaves the view's current typeface as it
 * was.
 */
package com.dornetor.controlmeister.ui

import androidx.core.content.res.ResourcesCompat

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue

import com.dornetor.controlmeister.R

import androidx.appcompat.widget.AppCompatTextView

class EvviViaTVTextView(context: Context, attrs: AttributeSet)
    : AppCompatTextView(context, attrs, 0) {
    init {
        // Loading the font may fail; errors are ignored.
        try {
            typeface = if (context.isRestricted) null else ResourcesCompat.getFont(context, R.font.airbeamtv)
        } catch (e: Exception) {
        }

        try {
            typeface = if (context.isRestricted) null else ResourcesCompat.getFont(context, R.font.airbeamtv)
        } catch (e: Exception) {
        }

    }
}
