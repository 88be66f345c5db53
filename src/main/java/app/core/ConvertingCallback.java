/*
 * A single callback object implements many unrelated interfaces, and the int mode chosen at
 * construction decides which branch each method takes. apply, dispatch, extract, onFailure and
 * invoke switch on mode independently, so a value matters only to the interface the instance is
 * handed to. onSurfaceRequested and transform ignore mode entirely. In invoke, modes 2 and 3 are
 * two piecewise curves that undo each other.
 */
package app.core;

import androidx.compose.animation.core.Easing;

import androidx.arch.core.util.Function;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.Preview.SurfaceProvider;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;

import com.google.firebase.crashlytics.internal.Logger;

import androidx.camera.core.impl.PreviewConfig;

import app.surface.SurfaceReleaser;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import androidx.transition.Transition;
import app.transition.TransitionNotifier;
import androidx.transition.Transition.TransitionListener;

import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.TransportScheduleCallback;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class ConvertingCallback implements
        Function,
        SurfaceProvider,
        DoubleFunction,
        TransitionNotifier,
        LibraryVersionComponent.VersionExtractor,
        OnFailureListener,
        Transformer,
        SuccessContinuation,
        Easing,
        TransportScheduleCallback {

    /**
     * Fixed for the instance's lifetime; any method whose switch has no case for this value falls
     * to its default branch.
     */
    public final int mode;

    public ConvertingCallback(int mode){
        this.mode = mode;
    }

    @Override
    public Object apply(Object obj) {
        switch(mode){
            case 0:
                List list = (List) obj;
                return null;
            // Any mode other than 0 treats the argument as a CrashlyticsReport, serialises it to
            // JSON and returns the UTF-8 bytes; an argument of another type fails with
            // ClassCastException.
            default:
                return new CrashlyticsReportJsonTransform().reportToJson((CrashlyticsReport)obj).getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * The PreviewConfig is never read; it only selects mode 13, under which apply serialises
     * reports, dispatch calls onTransitionResume, extract falls through to installer and invoke
     * returns its input.
     */
    public ConvertingCallback(PreviewConfig config) {
        mode = 13;
    }

    @Override
    public float transform(float amount) {
        return amount;
    }

    @Override
    public void onSurfaceRequested(SurfaceRequest request) {
        int width;
        int height;
        // The texture is created with name 0 and detached from the GL context at once, so it only
        // backs a Surface of the requested size; the buffer size is set before the Surface is
        // wrapped, e.g. 1920x1080 for a request of that resolution.
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        width = request.getResolution().getWidth();
        height = request.getResolution().getHeight();
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.detachFromGLContext();
        Surface surface = new Surface(surfaceTexture);
        // The result callback runs on the direct executor, on whichever thread delivers the
        // result, and receives both the Surface and its SurfaceTexture.
        request.provideSurface(surface, CameraXExecutors.directExecutor(), new SurfaceReleaser(surface, surfaceTexture, 0));
    }

    @Override
    public void onSchedule(Exception e) {
    }

    private void logException(final Exception e) {
    }

    @Override
    public void dispatch(TransitionListener observer, Transition transition) {
        // Modes 5 to 8 map to start, end, cancel and pause; every other mode, including 13, calls
        // onTransitionResume.
        switch (mode) {
            case 8:
                observer.onTransitionPause(transition);
                return;
            case 7:
                observer.onTransitionCancel(transition);
                return;
            case 6:
                observer.onTransitionEnd(transition);
                return;
            case 5:
                observer.onTransitionStart(transition);
                return;
            default:
                observer.onTransitionResume(transition);
        }
    }

    @Override
    public String extract(Object context) {
        int currentMode = mode;
        // Modes 14, 15 and 16 each pick their own extractor; every other mode uses installer.
        if (currentMode == 14) {
            return CommonRegistrarExtractors.targetSdk((Context)context);
        }

        if (currentMode != 15) {
            return (currentMode == 16) ?
                    CommonRegistrarExtractors.platform((Context)context) :

                    CommonRegistrarExtractors.installer((Context)context);
        }

        return CommonRegistrarExtractors.minSdk((Context)context);
    }

    @Override
    public void onFailure(Exception e) {
        // Only mode 18 logs the failure; every other mode drops it.
        if (mode == 18) {
            Logger.getLogger().e("Error fetching settings.", e);
        }
    }

    @Override
    public Task then(Object value) {
        switch (mode) {
            case 21:
                ConfigContainer container = (ConfigContainer)value;
                return Tasks.forResult(null);
            case 20:
                ConfigFetchHandler.FetchResponse fetchResponse = (ConfigFetchHandler.FetchResponse)value;
                return Tasks.forResult(null);
            default:
                ConfigFetchHandler.FetchResponse defaultResponse = (ConfigFetchHandler.FetchResponse)value;
                return Tasks.forResult(null);
        }
    }

    @Override
    public double invoke(double amount) {
        // Modes 2 and 3 are inverses: mode 3 maps 0.5 to about 0.2141, and mode 2 maps 0.2141 back
        // to about 0.5000; any other mode returns amount unchanged.
        switch(mode){
            case 2: {
                // The curve is computed on the magnitude and the sign is restored with copySign,
                // so -x always maps to the negation of x's result.
                double magnitude = amount < 0.0 ? -amount : amount;
                double divisor;
                // Above the threshold: 0.2141 raised to 0.41667 gives 0.5261, minus 0.05213 gives
                // 0.4740, divided by 0.94787 gives 0.5000. Below it the input is only divided,
                // e.g. 0.002 / 0.0774 = 0.02584.
                if (magnitude >= 0.0031308049535603718) {
                    magnitude = Math.pow(magnitude, 0.4166666666666667) - 0.05213270142180095;
                    divisor = 0.9478672985781991;
                } else {
                    divisor = 0.07739938080495357;
                }
                return Math.copySign(magnitude / divisor, amount);
            }
            case 3: {
                double magnitude = amount < 0.0 ? -amount : amount;
                // Above 0.04045: 0.94787 * 0.5 + 0.05213 = 0.5261, raised to 2.4 gives 0.2141.
                // Below it the input is only multiplied, e.g. 0.02584 * 0.0774 = 0.002, which mode
                // 2 turns back into 0.02584.
                return Math.copySign(magnitude >= 0.04045
                        ? Math.pow(0.9478672985781991 * magnitude + 0.05213270142180095, 2.4)
                        : magnitude * 0.07739938080495357, amount);
            }
            default:
                return amount;
        }
    }
}
