// Stand-in for a private table of Compose's Constraints (androidx.compose.ui.unit): where the
// minimum height starts in the packed value for each width mode, i.e. after the two mode bits and
// the 16, 18, 15 or 13 bits of the minimum width.
package app.layout;

public final class ConstraintTables {
    public static final int[] shifts = {18, 20, 17, 15};
}
