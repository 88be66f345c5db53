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

/**
 * Each converter pairs the to-vector and from-vector functions of one kind. Every final field must
 * be assigned exactly once in the static block.
 */
public abstract class TypeConverters {
    static {
        // The fields are declared after this block. Java permits assigning them here but not
        // reading them by simple name, so this block may only assign them.
        Function1 vectorConverter = getVectorConverter(IntOffset.Companion).getConvertToVector();
        Function1 instance = getVectorConverter(IntOffset.Companion).getConvertFromVector();
        Function1 vectorConverter2 = getVectorConverter(Rect.Companion).getConvertToVector();
        Function1 instance2 = getVectorConverter(Rect.Companion).getConvertFromVector();
        floatConverter = TwoWayConverter(vectorConverter, instance);
        dpConverter = TwoWayConverter(getVectorConverter(IntSize.Companion).getConvertToVector(), getVectorConverter(IntSize.Companion).getConvertFromVector());
        boundsConverter = TwoWayConverter(getVectorConverter(FloatCompanionObject.INSTANCE).getConvertToVector(), getVectorConverter(FloatCompanionObject.INSTANCE).getConvertFromVector());
        rectConverter = TwoWayConverter(getVectorConverter(IntCompanionObject.INSTANCE).getConvertToVector(), getVectorConverter(IntCompanionObject.INSTANCE).getConvertFromVector());
        Function1 vectorConverter3 = getVectorConverter(Dp.Companion).getConvertToVector();
        Function1 instance3 = getVectorConverter(Dp.Companion).getConvertFromVector();
        Function1 vectorConverter4 = getVectorConverter(DpOffset.Companion).getConvertToVector();
        Function1 instance4 = getVectorConverter(DpOffset.Companion).getConvertFromVector();
        pointConverter = TwoWayConverter(vectorConverter3, instance3);
        sizeConverter = TwoWayConverter(vectorConverter4, instance4);
        colorConverter = TwoWayConverter(getVectorConverter(Size.Companion).getConvertToVector(), getVectorConverter(Size.Companion).getConvertFromVector());
        insetsConverter = TwoWayConverter(getVectorConverter(Offset.Companion).getConvertToVector(), getVectorConverter(Offset.Companion).getConvertFromVector());
        rangeConverter = TwoWayConverter(vectorConverter2, instance2);
    }

    public static final TwoWayConverter boundsConverter;
    public static final TwoWayConverter rectConverter;
    public static final TwoWayConverter pointConverter;
    public static final TwoWayConverter sizeConverter;
    public static final TwoWayConverter colorConverter;
    public static final TwoWayConverter insetsConverter;
    public static final TwoWayConverter floatConverter;
    public static final TwoWayConverter dpConverter;
    public static final TwoWayConverter rangeConverter;
}
