package springanimation;

public abstract class AnimationDefaults {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        // Nine converter and threshold pairs: 1.0 for rect and dp, 0.5 for range, color and
        // insets, 0.1 for point and size, 0.01 for bounds. All nine slots are filled before the
        // array is passed on.
        G6.f_2[] pairs = new G6.f_2[9];
        Float half = 0.5F;
        Float one = 1.0F;
        pairs[0] = new G6.f_2(TypeConverters.rectConverter, one);
        pairs[1] = new G6.f_2(TypeConverters.dpConverter, one);
        // These constants are read only so that their classes get initialized.
        int firstConstant = t1.i_2.c;
        pairs[2] = new G6.f_2(TypeConverters.floatConverter, one);
        Float hundredth = 0.01F;
        pairs[3] = new G6.f_2(TypeConverters.boundsConverter, hundredth);
        pairs[4] = new G6.f_2(TypeConverters.rangeConverter, half);
        int secondConstant = L0.f_2.d;
        pairs[5] = new G6.f_2(TypeConverters.colorConverter, half);
        int thirdConstant = L0.c_2.e;
        pairs[6] = new G6.f_2(TypeConverters.insetsConverter, half);
        Float tenth = 0.1F;
        pairs[7] = new G6.f_2(TypeConverters.pointConverter, tenth);
        int fourthConstant = t1.f_2.c;
        Float sizeTenth = 0.1F;
        pairs[8] = new G6.f_2(TypeConverters.sizeConverter, sizeTenth);
        H6.z_2.c(pairs);
    }
}
