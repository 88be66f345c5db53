// Stand-in for the package access that RecyclerView's own child callbacks have (dispatchChildDetached
// and a child's decor insets are package-private there), for app.core.TaggedDelegate's copies of them.
package androidx.recyclerview.widget;

import android.graphics.Rect;
import android.view.View;

public final class RecyclerViewChildren {
    public static void dispatchChildDetached(RecyclerView parent, View child) {
        parent.dispatchChildDetached(child);
    }

    public static Rect decorInsets(View child) {
        return ((RecyclerView.LayoutParams) child.getLayoutParams()).mDecorInsets;
    }
}
