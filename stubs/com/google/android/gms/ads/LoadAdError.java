// Stand-in for AdMob's LoadAdError (play-services-ads is served here only as an empty shell): why an
// ad did not load.
package com.google.android.gms.ads;

public final class LoadAdError {
    /** The ad service could not be reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** The error of every load here. */
    public static LoadAdError offline() {
        return new LoadAdError(ERROR_CODE_NETWORK_ERROR, "The ad service can't be reached.");
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
