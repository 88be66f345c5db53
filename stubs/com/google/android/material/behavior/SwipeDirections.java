// Stand-in for the package access that SwipeDismissBehavior's own accessibility action has to its
// swipe direction (package-private there), for app.core.TaggedDelegate's copy of that action.
package com.google.android.material.behavior;

public final class SwipeDirections {
    public static int of(SwipeDismissBehavior<?> behavior) {
        return behavior.swipeDirection;
    }
}
