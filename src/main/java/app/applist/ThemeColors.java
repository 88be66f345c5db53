/*
 * Resolves theme attributes to ARGB colors, tests luminance and composites colors with alpha. Both
 * resolvers share one rule: a resolved value with a nonzero resource id is read from that resource
 * through ContextCompat, otherwise its inline data is the color.
 */
package app.applist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.resources.MaterialAttributes;

public abstract class ThemeColors {
    public static int resolveColorOrDefault(Context context, int attribute, int defaultColor) {
        Integer color;
        // An attribute that does not resolve gives null here, so the caller's default color is
        // returned.
        TypedValue typedValue = MaterialAttributes.resolve(context, attribute);
        if (typedValue != null) {
            int resourceId = typedValue.resourceId;
            if (resourceId != 0) {
                color = Integer.valueOf(ContextCompat.getColor(context, resourceId));
            } else {
                color = Integer.valueOf(typedValue.data);
            }
        } else {
            color = null;
        }
        return color != null ? color.intValue() : defaultColor;
    }

    public static int resolveViewColor(View view, int attribute) {
        Context context = view.getContext();
        // Unlike the method above, an unresolved attribute throws, and the view's canonical class
        // name is passed for the error.
        TypedValue typedValue = MaterialAttributes.resolveTypedValueOrThrow(view.getContext(), attribute, view.getClass().getCanonicalName());
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return ContextCompat.getColor(context, resourceId);
        }
        return typedValue.data;
    }

    public static boolean isLightColor(int color) {
        // Fully transparent black (0) never counts as light; otherwise the luminance must exceed 0.5.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    public static int compositeWithAlpha(float alphaFraction, int backgroundColor, int overlayColor) {
        // The overlay's own alpha is scaled and rounded before it is composited over the
        // background; for example, alpha 200 with fraction 0.5 becomes 100.
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(overlayColor, Math.round(((float) Color.alpha(overlayColor)) * alphaFraction)), backgroundColor);
    }
}
