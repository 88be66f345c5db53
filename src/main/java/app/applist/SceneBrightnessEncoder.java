/*
 * Singleton protobuf ObjectEncoder whose static initializer builds descriptors for latencyMs under
 * tag 1 and logSceneBrightness under tag 2.
 */
package app.applist;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

public final class SceneBrightnessEncoder implements ObjectEncoder {
    public static final SceneBrightnessEncoder INSTANCE = new SceneBrightnessEncoder();

    static {
        FieldDescriptor.builder("latencyMs").withProperty(new AtProtobuf().tag(1).build()).build();
        FieldDescriptor.builder("logSceneBrightness").withProperty(new AtProtobuf().tag(2).build()).build();
    }

    @Override
    public final void encode(Object value, Object context) {
        // No encodable type remains: null fails with a NullPointerException, anything else with a ClassCastException.
        if (value == null) {
            // The context cast runs first, so a context that is not an ObjectEncoderContext turns
            // a null value into a ClassCastException instead.
            ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }
}
