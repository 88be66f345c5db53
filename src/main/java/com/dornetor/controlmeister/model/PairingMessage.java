package com.dornetor.controlmeister.model;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class PairingMessage {
    public PairingRequest pairingRequest;
    public PairingOptions pairingOptions;

    // Builds the message bytes field by field; the optional parts are added when set.
    public final byte[] encode() {
        byte[] versionField = new byte[]{8, (byte) 2};
        byte[] statusField = new byte[]{16, (byte) 200, (byte) 1};
        byte[] body = new byte[0];
        if (this.pairingRequest != null) {
            byte[] request = ArraysKt.plus(ArraysKt.plus(new byte[]{(byte) 10, (byte) 15}, StringsKt.encodeToByteArray("androidtvremote")),
                    ArraysKt.plus(new byte[]{(byte) 18, (byte) 17}, StringsKt.encodeToByteArray("LG Remote Control")));
            // The length bytes 15 and 17 equal the character counts of the two names. The (byte)
            // cast keeps only the low 8 bits of request.length.
            body = ArraysKt.plus(new byte[]{82, (byte) request.length}, request);
        }
        if (this.pairingOptions != null) {
            byte[] inputTag = {10};
            byte symbolType = (byte) 3;
            byte symbolLength = (byte) 6;
            byte[] inputEncoding = {4, 8, symbolType, 16, symbolLength};
            byte[] outputTag = {18};
            byte[] outputEncoding = {4, 8, symbolType, 16, symbolLength};
            byte[] roleField = {24, (byte) 1};
            byte[] options = ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(inputTag, inputEncoding), outputTag), outputEncoding), roleField);
            // When both parts are set, this replaces the request bytes. Here options is 1 + 5 + 1 +
            // 5 + 2 = 14 bytes, giving a 17-byte section.
            body = ArraysKt.plus(new byte[]{-94, 1, (byte) options.length}, options);
        }
        return ArraysKt.plus(ArraysKt.plus(versionField, statusField), body);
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
