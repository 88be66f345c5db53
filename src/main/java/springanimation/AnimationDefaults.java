package springanimation;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.unit.DpOffset;
import androidx.compose.ui.unit.IntOffset;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class AnimationDefaults {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        // Nine converter and threshold pairs: 1.0 for rect and dp, 0.5 for range, color and
        // insets, 0.1 for point and size, 0.01 for bounds. All nine slots are filled before the
        // array is passed on.
        Pair[] pairs = new Pair[9];
        Float half = 0.5F;
        Float one = 1.0F;
        pairs[0] = new Pair(TypeConverters.rectConverter, one);
        pairs[1] = new Pair(TypeConverters.dpConverter, one);
        // These constants are read only so that their classes get initialized.
        Object firstConstant = IntOffset.Companion;
        pairs[2] = new Pair(TypeConverters.floatConverter, one);
        Float hundredth = 0.01F;
        pairs[3] = new Pair(TypeConverters.boundsConverter, hundredth);
        pairs[4] = new Pair(TypeConverters.rangeConverter, half);
        Object secondConstant = Size.Companion;
        pairs[5] = new Pair(TypeConverters.colorConverter, half);
        Object thirdConstant = Offset.Companion;
        pairs[6] = new Pair(TypeConverters.insetsConverter, half);
        Float tenth = 0.1F;
        pairs[7] = new Pair(TypeConverters.pointConverter, tenth);
        Object fourthConstant = DpOffset.Companion;
        Float sizeTenth = 0.1F;
        pairs[8] = new Pair(TypeConverters.sizeConverter, sizeTenth);
        MapsKt.mapOf(pairs);
    }
}
