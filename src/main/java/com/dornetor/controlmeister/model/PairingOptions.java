/*
 * Holds an input and an output encoding. Equality and hashing compare both fields, and the role
 * shown in the hash and the text is always INPUT.
 */
package com.dornetor.controlmeister.model;

public final class PairingOptions {
    public PairingEncoding inputEncoding;
    public PairingEncoding outputEncoding;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PairingOptions)) {
            return false;
        }
        PairingOptions pairingOptions = (PairingOptions) obj;
        // Both fields of this object must be non-null, or the calls throw NullPointerException. A
        // null field on the other object makes PairingEncoding.equals return false.
        return this.inputEncoding.equals(pairingOptions.inputEncoding) && this.outputEncoding.equals(pairingOptions.outputEncoding);
    }

    @Override
    public final int hashCode() {
        // Folds the role, input and output hashes with multiplier 31. It has the same non-null
        // precondition as equals.
        return this.outputEncoding.hashCode() + ((this.inputEncoding.hashCode() + (PairingRole.INPUT.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PairingOptions(role=" + PairingRole.INPUT + ", inputEncoding=" + this.inputEncoding + ", outputEncoding=" + this.outputEncoding + ")";
    }
}
