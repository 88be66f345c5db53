/*
 * Holds six char buffers for a TV connection exchange. The constructor allocates each buffer at
 * its requested size, and the getters return the arrays themselves, so callers read and fill them
 * in place. print logs the acknowledgements, data and hash as text, but logs only the lengths of
 * the session key and AES buffers.
 */
package com.dornetor.controlmeister.model;

import android.util.Log;

import androidx.annotation.Keep;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class.
 */
@Keep
public class TvConnectData {
    static final String TAG = "TvConnectData";
    char[] clientAck;
    char[] serverAck;
    char[] sessionkey;
    char[] data;
    char[] hash;
    char[] aes;

    public char[] getAes() {
        return aes;
    }

    public char[] getClientAck() {
        return clientAck;
    }

    public char[] getData() {
        return data;
    }

    public char[] getHash() {
        return hash;
    }

    public char[] getServerAck() {
        return serverAck;
    }

    public char[] getSessionkey() {
        return sessionkey;
    }

    /**
     * Every size must be zero or more, since a negative size throws NegativeArraySizeException.
     * Each new array starts out filled with zero chars.
     */
    public TvConnectData(int hashSize, int aesSize, int dataSize, int sessionkeySize, int serverAckSize, int clientAckSize) {
        hash = new char[hashSize];
        aes = new char[aesSize];
        data = new char[dataSize];
        sessionkey = new char[sessionkeySize];
        serverAck = new char[serverAckSize];
        clientAck = new char[clientAckSize];
    }

    public void print() {
        // For a buffer that has not been filled, new String gives that many zero chars rather than
        // an empty string.
        Log.d(TAG, "clientAck = " + new String(clientAck));
        Log.d(TAG, "serverAck = " + new String(serverAck));
        // Key material is not written to the log, only its size.
        Log.d(TAG, "sessionkey = [" + sessionkey.length + " chars]");
        Log.d(TAG, "data = " + new String(data));
        Log.d(TAG, "hash = " + new String(hash));
        Log.d(TAG, "aes = [" + aes.length + " chars]");
    }
}
