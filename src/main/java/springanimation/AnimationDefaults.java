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
        // Nine converter and threshold pairs: 1.0 for int, int size and int offset, 0.5 for rect, size
        // and offset, 0.1 for dp and dp offset, 0.01 for float. All nine slots are filled before the
        // array is passed on.
        Pair[] pairs = new Pair[9];
        Float half = 0.5F;
        Float one = 1.0F;
        pairs[0] = new Pair(TypeConverters.intConverter, one);
        pairs[1] = new Pair(TypeConverters.intSizeConverter, one);
        // These constants are read only so that their classes get initialized.
        Object firstConstant = IntOffset.Companion;
        pairs[2] = new Pair(TypeConverters.intOffsetConverter, one);
        Float hundredth = 0.01F;
        pairs[3] = new Pair(TypeConverters.floatConverter, hundredth);
        pairs[4] = new Pair(TypeConverters.rectConverter, half);
        Object secondConstant = Size.Companion;
        pairs[5] = new Pair(TypeConverters.sizeConverter, half);
        Object thirdConstant = Offset.Companion;
        pairs[6] = new Pair(TypeConverters.offsetConverter, half);
        Float tenth = 0.1F;
        pairs[7] = new Pair(TypeConverters.dpConverter, tenth);
        Object fourthConstant = DpOffset.Companion;
        Float dpOffsetTenth = 0.1F;
        pairs[8] = new Pair(TypeConverters.dpOffsetConverter, dpOffsetTenth);
        MapsKt.mapOf(pairs);
    }
}
