/*
 * Each constant is paired with a numeric code, with -1 for UNRECOGNIZED. The constructor keeps no
 * field for that code.
 */
package com.dornetor.controlmeister.model;

public enum EncodingType {
    UNKNOWN(0),
    ALPHANUMERIC(1),
    NUMERIC(2),
    HEXADECIMAL(3),
    QRCODE(4),
    UNRECOGNIZED(-1);

    EncodingType(int value) {
    }
}
