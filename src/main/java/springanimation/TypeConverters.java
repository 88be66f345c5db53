/*
 * Builds nine shared TwoWayConverter instances once, at class initialization, by pairing each
 * Compose type's standard to-vector and from-vector functions. AnimationDefaults reads these
 * fields in its own static block, and the first such read triggers this class's initialization, so
 * the fields are set before use.
 */
package springanimation;

import static androidx.compose.animation.core.VectorConvertersKt.TwoWayConverter;
import static androidx.compose.animation.core.VectorConvertersKt.getVectorConverter;

import androidx.compose.animation.core.TwoWayConverter;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.DpOffset;
import androidx.compose.ui.unit.IntOffset;
import androidx.compose.ui.unit.IntSize;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FloatCompanionObject;
import kotlin.jvm.internal.IntCompanionObject;

public abstract class TypeConverters {
    static {
        // The standard converter is fetched once for each direction, and only its two functions
        // are kept, to be wrapped into a new converter.
        Function1 intOffsetToVector = getVectorConverter(IntOffset.Companion).getConvertToVector();
        Function1 intOffsetFromVector = getVectorConverter(IntOffset.Companion).getConvertFromVector();
        Function1 rectToVector = getVectorConverter(Rect.Companion).getConvertToVector();
        Function1 rectFromVector = getVectorConverter(Rect.Companion).getConvertFromVector();
        // Each of the nine fields is assigned exactly once in this block. A static final field
        // left unassigned would not compile.
        intOffsetConverter = TwoWayConverter(intOffsetToVector, intOffsetFromVector);
        intSizeConverter = TwoWayConverter(getVectorConverter(IntSize.Companion).getConvertToVector(), getVectorConverter(IntSize.Companion).getConvertFromVector());
        floatConverter = TwoWayConverter(getVectorConverter(FloatCompanionObject.INSTANCE).getConvertToVector(), getVectorConverter(FloatCompanionObject.INSTANCE).getConvertFromVector());
        intConverter = TwoWayConverter(getVectorConverter(IntCompanionObject.INSTANCE).getConvertToVector(), getVectorConverter(IntCompanionObject.INSTANCE).getConvertFromVector());
        Function1 dpToVector = getVectorConverter(Dp.Companion).getConvertToVector();
        Function1 dpFromVector = getVectorConverter(Dp.Companion).getConvertFromVector();
        Function1 dpOffsetToVector = getVectorConverter(DpOffset.Companion).getConvertToVector();
        Function1 dpOffsetFromVector = getVectorConverter(DpOffset.Companion).getConvertFromVector();
        dpConverter = TwoWayConverter(dpToVector, dpFromVector);
        dpOffsetConverter = TwoWayConverter(dpOffsetToVector, dpOffsetFromVector);
        sizeConverter = TwoWayConverter(getVectorConverter(Size.Companion).getConvertToVector(), getVectorConverter(Size.Companion).getConvertFromVector());
        offsetConverter = TwoWayConverter(getVectorConverter(Offset.Companion).getConvertToVector(), getVectorConverter(Offset.Companion).getConvertFromVector());
        rectConverter = TwoWayConverter(rectToVector, rectFromVector);
    }

    /**
     * These are read-only after class initialization. Each one converts a single Compose type to
     * and from its animation vector.
     */
    public static final TwoWayConverter floatConverter;
    public static final TwoWayConverter intConverter;
    public static final TwoWayConverter dpConverter;
    public static final TwoWayConverter dpOffsetConverter;
    public static final TwoWayConverter sizeConverter;
    public static final TwoWayConverter offsetConverter;
    public static final TwoWayConverter intOffsetConverter;
    public static final TwoWayConverter intSizeConverter;
    public static final TwoWayConverter rectConverter;
}
