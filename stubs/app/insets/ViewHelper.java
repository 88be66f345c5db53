// Stand-in for androidx.core ViewCompat's static map of views to their property animators (private
// there), which app.core.TaggedDelegate's copied code reads.
package app.insets;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewHelper {
    public static final WeakHashMap<View, Object> registry = new WeakHashMap<>();
}
