package app.config;

import app.applist.ThemeColors;

import android.content.Context;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Reads the elevation overlay settings and the surface colour from theme attributes once at
 * construction; later theme changes are not picked up.
 */
public final class DisplayConfig {
    public static final int SCALED_VALUE = (int) Math.round(5.1000000000000005d);
    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int elevationOverlayAccentColor;
    public final int colorSurface;
    public final float screenDensity;

    public DisplayConfig(Context context) {
        // Falls back to false when the attribute is absent, so the overlay is off by default.
        this.elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.elevationOverlayColor = ThemeColors.resolveColorOrDefault(context, R.attr.elevationOverlayColor, 0);
        this.elevationOverlayAccentColor = ThemeColors.resolveColorOrDefault(context, R.attr.elevationOverlayAccentColor, 0);
        this.colorSurface = ThemeColors.resolveColorOrDefault(context, R.attr.colorSurface, 0);
        // Density is the display scale factor, e.g. 2.0 means one dp equals two pixels.
        this.screenDensity = context.getResources().getDisplayMetrics().density;
    }
}
