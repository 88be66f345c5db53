/*
 * Holds three capability flags copied from a builder and checks them when converting back: build
 * rejects either secondary flag being true while primarySupported is false. closeSurfaces closes
 * every DeferrableSurface in the list, but only when at least one flag is set and the list is
 * non-null, then logs once.
 */
package app.core;

import androidx.camera.core.Logger;
import androidx.camera.core.impl.DeferrableSurface;

import com.google.android.gms.internal.ads.nE;

import java.util.ArrayList;

public final class CaptureCapabilities {

    public boolean primarySupported;
    public boolean secondaryFieldOne;
    public boolean secondaryFieldTwo;

    public CaptureCapabilities(nE builder) {
        this.primarySupported = builder.primarySupported;
        this.secondaryFieldOne = builder.secondaryFieldOne;
        this.secondaryFieldTwo = builder.secondaryFieldTwo;
    }

    public nE build() {
        // For example, primary false with secondaryFieldOne true throws, while all three false
        // builds normally.
        if (!this.primarySupported &&
                ((this.secondaryFieldOne || this.secondaryFieldTwo))) {
            throw new IllegalStateException(
                    "Secondary offload attribute fields are true but primary isFormatSupported is false"
            );
        }

        return new nE(this);
    }

    public void closeSurfaces(ArrayList surfaces) {
        if(
                (this.primarySupported || this.secondaryFieldOne || this.secondaryFieldTwo)
                        && surfaces != null){
            for(DeferrableSurface surface :
                    (ArrayList<DeferrableSurface>) surfaces){
                surface.close();
            }

            Logger.d("ForceCloseDeferrableSurface", "deferrableSurface closed");
        }
    }

    public CaptureCapabilities() {}
}
