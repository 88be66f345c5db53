package com.dornetor.controlmeister.model;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class PairingMessage {
    public PairingRequest pairingRequest;
    public PairingOptions pairingOptions;

    // Builds the message bytes field by field; the optional parts are added when set.
    public final byte[] encode() {
        byte[] bArr = new byte[]{8, (byte) 2};
        byte[] bArr2 = new byte[]{16, (byte) 200, (byte) 1};
        byte[] bArr3 = new byte[0];
        if (this.pairingRequest != null) {
            byte[] p = ArraysKt.plus(ArraysKt.plus(new byte[]{(byte) 10, (byte) 15}, StringsKt.encodeToByteArray("androidtvremote")),
                    ArraysKt.plus(new byte[]{(byte) 18, (byte) 17}, StringsKt.encodeToByteArray("LG Remote Control")));
            // The length bytes 15 and 17 equal the character counts of the two names. The (byte)
            // cast keeps only the low 8 bits of p.length.
            bArr3 = ArraysKt.plus(new byte[]{82, (byte) p.length}, p);
        }
        if (this.pairingOptions != null) {
            byte[] bArr4 = {10};
            byte symbolType = (byte) 3;
            byte symbolLength = (byte) 6;
            byte[] bArr5 = {4, 8, symbolType, 16, symbolLength};
            byte[] bArr6 = {18};
            byte[] bArr7 = {4, 8, symbolType, 16, symbolLength};
            byte[] bArr8 = {24, (byte) 1};
            byte[] p2 = ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(bArr4, bArr5), bArr6), bArr7), bArr8);
            // When both parts are set, this replaces the request bytes. Here p2 is 1 + 5 + 1 + 5 +
            // 2 = 14 bytes, giving a 17-byte section.
            bArr3 = ArraysKt.plus(new byte[]{-94, 1, (byte) p2.length}, p2);
        }
        return ArraysKt.plus(ArraysKt.plus(bArr, bArr2), bArr3);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PairingMessage)) {
            return false;
        }
        // Fields are not compared, so any two messages are equal and share one fixed hash code.
        return true;
    }

    @Override
    public final int hashCode() {
        return PairingStatus.STATUS_OK.hashCode() + (Integer.hashCode(2) * 31);
    }

    @Override
    public final String toString() {
        return "PairingMessage(protocolVersion=" + 2 + ", status=" + PairingStatus.STATUS_OK + ")";
    }
}
