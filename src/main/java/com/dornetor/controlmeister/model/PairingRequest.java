/*
 * A fieldless request: all instances are equal, share one fixed hash, and print the same client
 * and service names that PairingMessage.encode writes.
 */
package com.dornetor.controlmeister.model;

public final class PairingRequest {

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PairingRequest)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1834378001;
    }

    @Override
    public final String toString() {
        return "Pairing_PairingRequest(clientName=LG Remote Control, serviceName=androidtvremote)";
    }
}
