package com.dornetor.controlmeister.ui

import J1.o_2

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue

import com.dornetor.controlmeister.R

import q.Y_2

class EvviViaTVTextView(context: Context, attrs: AttributeSet)
    : Y_2(context, attrs, 0) {
    init {
        // Loading the font may fail; errors are ignored.
        try {
            typeface = if (context.isRestricted) null else o_2.a(
                context, R.font.airbeamtv,
                TypedValue(), Typeface.NORMAL, null, false, false
            )
        } catch (e: Exception) {
        }

        try {
            typeface = if (context.isRestricted) null else o_2.a(
                context, R.font.airbeamtv,
                TypedValue(), Typeface.NORMAL, null, false, false
            )
        } catch (e: Exception) {
        }

    }
}
