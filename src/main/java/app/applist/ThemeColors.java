package app.applist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import H1.b_2;
import K1.a_2;
import L4.Z5_2;

/**
 * Theme color helpers: a nonzero resourceId means the attribute points at a color resource,
 * otherwise the color sits inline in data.
 */
public abstract class ThemeColors {
    /**
     * Returns defaultColor only when the attribute cannot be resolved at all.
     */
    public static int resolveColorOrDefault(Context context, int attribute, int defaultColor) {
        Integer color;
        TypedValue typedValue = Z5_2.a(context, attribute);
        if (typedValue != null) {
            int resourceId = typedValue.resourceId;
            if (resourceId != 0) {
                color = Integer.valueOf(b_2.a(context, resourceId));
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
        // Unlike resolveColorOrDefault there is no fallback, and the view's canonical class name
        // is passed along with the attribute.
        TypedValue typedValue = Z5_2.c(view.getContext(), view.getClass().getCanonicalName(), attribute);
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return b_2.a(context, resourceId);
        }
        return typedValue.data;
    }

    public static boolean isLightColor(int color) {
        // Fully transparent black (0) never counts as light; otherwise the value from a_2.b must
        // exceed 0.5.
        return color != 0 && a_2.b(color) > 0.5d;
    }

    public static int compositeWithAlpha(float alphaFraction, int backgroundColor, int overlayColor) {
        // The overlay keeps its own alpha scaled by alphaFraction, e.g. alpha 200 at 0.5 becomes
        // 100, before it is laid over backgroundColor.
        return a_2.c(a_2.e(overlayColor, Math.round(((float) Color.alpha(overlayColor)) * alphaFraction)), backgroundColor);
    }
}
