// Stand-in for an AdMob internal (play-services-ads is served here only as an empty shell): its copy
// of the player's audio offload support, built by app.core.CaptureCapabilities, which also reads a
// built one back.
package com.google.android.gms.internal.ads;

import app.core.CaptureCapabilities;

public final class nE {
    public final boolean primarySupported;
    public final boolean secondaryFieldOne;
    public final boolean secondaryFieldTwo;

    public nE(CaptureCapabilities builder) {
        primarySupported = builder.primarySupported;
        secondaryFieldOne = builder.secondaryFieldOne;
        secondaryFieldTwo = builder.secondaryFieldTwo;
    }
}
