// Stand-in for the UMP consent SDK's FormError (the UMP SDK isn't served here): why a consent step
// failed.
package com.google.android.ump;

public final class FormError {
    private FormError() {
    }
}
