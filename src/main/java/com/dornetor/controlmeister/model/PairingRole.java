/*
 * Pairing roles with numeric codes, where -1 marks UNRECOGNIZED. The constructor keeps no field
 * for the code.
 */
package com.dornetor.controlmeister.model;

public enum PairingRole {
    UNKNOWN(0),
    INPUT(1),
    OUTPUT(2),
    UNRECOGNIZED(-1);

    PairingRole(int value) {
    }
}
