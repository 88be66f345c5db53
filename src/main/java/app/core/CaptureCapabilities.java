package app.core;

import app.audio.OffloadSupportBuilder;

import app.cameraimpl.DeferrableSurfaceHandle;

import app.util.CameraLog;

import com.google.android.gms.internal.ads.nE;

import java.util.ArrayList;

/**
 * Holds the offload support flags; the secondary fields are valid only when the primary flag is
 * true.
 */
public final class CaptureCapabilities {

    public boolean primarySupported;
    public boolean secondaryFieldOne;
    public boolean secondaryFieldTwo;

    public CaptureCapabilities(OffloadSupportBuilder builder) {
        this.primarySupported = builder.primarySupported;
        this.secondaryFieldOne = builder.secondaryFieldOne;
        this.secondaryFieldTwo = builder.secondaryFieldTwo;
    }

    public nE build() {
        // Rejects a secondary flag set without primary support.
        if (!this.primarySupported &&
                ((this.secondaryFieldOne || this.secondaryFieldTwo))) {
            throw new IllegalStateException(
                    "Secondary offload attribute fields are true but primary isFormatSupported is false"
            );
        }

        return new nE(this);
    }

    public void closeSurfaces(ArrayList surfaces) {
        // Surfaces are closed only when at least one flag is set and the list is non-null; an
        // empty list still logs.
        if(
                (this.primarySupported || this.secondaryFieldOne || this.secondaryFieldTwo)
                        && surfaces != null){
            for(DeferrableSurfaceHandle surface :
                    (ArrayList<DeferrableSurfaceHandle>) surfaces){
                surface.close();
            }

            CameraLog.debug("ForceCloseDeferrableSurface", "deferrableSurface closed");
        }
    }

    public CaptureCapabilities() {}
}
