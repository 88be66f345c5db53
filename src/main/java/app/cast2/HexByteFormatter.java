/*
 * Formats a boxed Byte as two uppercase hex digits; for example, (byte) 10 gives "0A" and (byte)
 * -1 gives "FF", since the formatter treats a negative Byte as unsigned.
 */
package app.cast2;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;

public final class HexByteFormatter implements Function1<Object, String> {
    public final int variant;

    public HexByteFormatter(int variant) {
        this.variant = variant;
    }

    @Override // Function1
    public final String invoke(Object obj) {
        // Any argument that is not a Byte fails here with a ClassCastException.
        Byte value = (Byte) obj;
        // Every branch uses the same format, so variant does not change the output.
        switch (this.variant) {
            case 0:
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            case 1:
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            case 2:
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
            default:
                return String.format("%02X", Arrays.copyOf(new Object[]{value}, 1));
        }
    }
}
