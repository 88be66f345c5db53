/*
 * A value type with no fields: every instance equals every other, and hashCode and toString use
 * only the fixed HEXADECIMAL type and symbol length 6.
 */
package com.dornetor.controlmeister.model;

// Always describes a six-symbol hexadecimal encoding.
public final class PairingEncoding {

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PairingEncoding)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the two fixed inputs with multiplier 31, so every instance yields the same
        // hash.
        return EncodingType.HEXADECIMAL.hashCode() + (Integer.hashCode(6) * 31);
    }

    @Override
    public final String toString() {
        return "PairingEncoding(symbolLength=" + 6 + ", encodingType=" + EncodingType.HEXADECIMAL + ")";
    }
}
