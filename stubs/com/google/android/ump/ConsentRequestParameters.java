// Stand-in for the UMP consent SDK's ConsentRequestParameters (the UMP SDK isn't served here): a
// consent request with no debug settings.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
