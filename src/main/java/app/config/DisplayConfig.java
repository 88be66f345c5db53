package app.config;

import app.applist.ThemeColors;

import android.content.Context;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Reads layout flags and sizes from theme attributes once at construction; later theme changes are
 * not picked up.
 */
public final class DisplayConfig {
    public static final int SCALED_VALUE = (int) Math.round(5.1000000000000005d);
    public final boolean useSmallLayout;
    public final int paddingSmall;
    public final int paddingMedium;
    public final int paddingLarge;
    public final float screenDensity;

    public DisplayConfig(Context context) {
        // Falls back to false when the attribute is absent, so the large layout is the default.
        this.useSmallLayout = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.paddingSmall = ThemeColors.resolveColorOrDefault(context, R.attr.elevationOverlayColor, 0);
        this.paddingMedium = ThemeColors.resolveColorOrDefault(context, R.attr.elevationOverlayAccentColor, 0);
        this.paddingLarge = ThemeColors.resolveColorOrDefault(context, R.attr.colorSurface, 0);
        // Density is the display scale factor, e.g. 2.0 means one dp equals two pixels.
        this.screenDensity = context.getResources().getDisplayMetrics().density;
    }
}
