package com.dornetor.controlmeister.ui.theme

import androidx.compose.ui.graphics.Color

/** The app's dark background, as the bar's navigation_color. */
val Dark = Color(0xFF1E2A5A)
