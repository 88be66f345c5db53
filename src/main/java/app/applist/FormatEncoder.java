package app.applist;

import A1.f_2;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class FormatEncoder implements ObjectEncoder {
    public static final FormatEncoder INSTANCE = new FormatEncoder();

    static {
        // The static block registers field 1 under the name "format".
        f_2.s(1, FieldDescriptor.builder("format"));
    }

    @Override
    public final void encode(Object value, Object context) {
        // No encodable type remains: null fails with a NullPointerException, anything else with a ClassCastException.
        if (value == null) {
            ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
