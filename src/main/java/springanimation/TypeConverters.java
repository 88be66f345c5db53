package springanimation;

/**
 * Each converter pairs the to-vector and from-vector functions of one kind. Every final field must
 * be assigned exactly once in the static block.
 */
public abstract class TypeConverters {
    static {
        // The fields are declared after this block. Java permits assigning them here but not
        // reading them by simple name, so this block may only assign them.
        VectorConverter vectorConverter = VectorConverter.FLOAT_TO_VECTOR;
        VectorConverter instance = VectorConverter.FLOAT_FROM_VECTOR;
        VectorConverter vectorConverter2 = VectorConverter.RANGE_TO_VECTOR;
        VectorConverter instance2 = VectorConverter.RANGE_FROM_VECTOR;
        floatConverter = new BaseRemote(vectorConverter, instance);
        dpConverter = new BaseRemote(VectorConverter.DP_TO_VECTOR, VectorConverter.DP_FROM_VECTOR);
        boundsConverter = new BaseRemote(VectorConverter.BOUNDS_TO_VECTOR, VectorConverter.BOUNDS_FROM_VECTOR);
        rectConverter = new BaseRemote(VectorConverter.RECT_TO_VECTOR, VectorConverter.RECT_FROM_VECTOR);
        VectorConverter vectorConverter3 = VectorConverter.POINT_TO_VECTOR;
        VectorConverter instance3 = VectorConverter.POINT_FROM_VECTOR;
        VectorConverter vectorConverter4 = VectorConverter.SIZE_TO_VECTOR;
        VectorConverter instance4 = VectorConverter.SIZE_FROM_VECTOR;
        pointConverter = new BaseRemote(vectorConverter3, instance3);
        sizeConverter = new BaseRemote(vectorConverter4, instance4);
        colorConverter = new BaseRemote(VectorConverter.COLOR_TO_VECTOR, VectorConverter.COLOR_FROM_VECTOR);
        insetsConverter = new BaseRemote(VectorConverter.INSETS_TO_VECTOR, VectorConverter.INSETS_FROM_VECTOR);
        rangeConverter = new BaseRemote(vectorConverter2, instance2);
    }

    public static final BaseRemote boundsConverter;
    public static final BaseRemote rectConverter;
    public static final BaseRemote pointConverter;
    public static final BaseRemote sizeConverter;
    public static final BaseRemote colorConverter;
    public static final BaseRemote insetsConverter;
    public static final BaseRemote floatConverter;
    public static final BaseRemote dpConverter;
    public static final BaseRemote rangeConverter;
}
