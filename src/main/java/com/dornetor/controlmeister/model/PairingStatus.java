/*
 * Pairing statuses with numeric codes 0, 200 and 400 to 402. The constructor keeps no field for
 * the code.
 */
package com.dornetor.controlmeister.model;

public enum PairingStatus {
    STATUS_UNKNOWN(0),
    STATUS_OK(200),
    STATUS_ERROR(400),
    STATUS_BAD_CONFIGURATION(401),
    STATUS_BAD_SECRET(402);

    PairingStatus(int value) {
    }
}
