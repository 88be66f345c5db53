package app.applist;

import A1.f_2;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class SceneBrightnessEncoder implements ObjectEncoder {
    public static final SceneBrightnessEncoder INSTANCE = new SceneBrightnessEncoder();

    static {
        // The static block registers "latencyMs" as field 1 under "logSceneBrightness", and then
        // field 2.
        f_2.s(2, f_2.q(1, FieldDescriptor.builder("latencyMs"), "logSceneBrightness"));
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
