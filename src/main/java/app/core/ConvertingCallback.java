package app.core;

import app.animation.EasingCurve;

import app.arch.ValueFunction;

import app.capture.PreviewSurfaceRequest;
import app.capture.SurfaceSupplier;

import app.colorspace.TransferFunction;

import app.components.ExceptionListener;

import app.preview.PreviewConfig;

import app.surface.SurfaceReleaser;

import app.tasks.FailureListener;
import app.tasks.SuccessTaskContinuation;
import app.tasks.TaskResult;

import app.transition.AnimatedTransition;
import app.transition.TransitionNotifier;
import app.transition.TransitionObserver;

import app.transport.ReportTransformer;
import app.transport.ScheduleCallback;

import app.util.CameraExecutors;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.List;

/**
 * Implements many small interfaces at once; the mode field picks the behavior where a method has
 * more than one.
 */
public final class ConvertingCallback implements
        ValueFunction,
        SurfaceSupplier,
        TransferFunction,
        TransitionNotifier,
        LibraryVersionComponent.VersionExtractor,
        FailureListener,
        ReportTransformer,
        SuccessTaskContinuation,
        EasingCurve,
        ExceptionListener,
        ScheduleCallback {

    public final int mode;

    public ConvertingCallback(int mode){
        this.mode = mode;
    }

    @Override
    public Object apply(Object obj) {
        switch(mode){
            case 0:
                List list = (List) obj;
                // Mode 0 ignores the list and always returns null.
                return null;
            default:
                return DataTransportCrashlyticsReportSender.a((CrashlyticsReport)obj);
        }
    }

    public ConvertingCallback(PreviewConfig config) {
        mode = 13;
    }

    @Override
    public float transform(float amount) {
        return amount;
    }

    @Override
    public void onSurfaceRequested(PreviewSurfaceRequest request) {
        int width;
        int height;
        // The texture is detached from the GL context right after creation, so it stays unbound
        // until a consumer attaches it.
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        width = request.resolution.getWidth();
        height = request.resolution.getHeight();
        surfaceTexture.setDefaultBufferSize(width, height);
        surfaceTexture.detachFromGLContext();
        Surface surface = new Surface(surfaceTexture);
        // The releaser receives both the surface and the texture so that both can be released
        // together.
        request.provideSurface(surface, CameraExecutors.getExecutor(), new SurfaceReleaser(surface, surfaceTexture, 0));
    }

    @Override
    public void onException(Exception e) {
    }

    private void logException(final Exception e) {
    }

    @Override
    public void dispatch(TransitionObserver observer, AnimatedTransition transition) {
        switch (mode) {
            case 8:
                observer.onPaused();
                return;
            case 7:
                observer.onCanceled(transition);
                return;
            case 6:
                observer.onEnded(transition);
                return;
            case 5:
                observer.onStarted(transition);
                return;
            default:
                observer.onResumed();
        }
    }

    @Override
    public String extract(Object context) {
        int currentMode = mode;
        // Modes 14, 15 and 16 each pick their own extractor; every other mode uses a.
        if (currentMode == 14) {
            return FirebaseCommonRegistrar.c((Context)context);
        }

        if (currentMode != 15) {
            return (currentMode == 16) ?
                    FirebaseCommonRegistrar.d((Context)context) :

                    FirebaseCommonRegistrar.a((Context)context);
        }

        return FirebaseCommonRegistrar.b((Context)context);
    }

    @Override
    public void onFailure(Exception e) {
        // Only mode 18 reports the failure; every other mode ignores it.
        if (mode == 18) {
            FirebaseCrashlytics.a(e);
        }
    }

    @Override
    public TaskResult then(Object value) {
        switch (mode) {
            case 21:
                ConfigContainer container = (ConfigContainer)value;
                return FirebaseRemoteConfig.d(container);
            case 20:
                ConfigFetchHandler.FetchResponse fetchResponse = (ConfigFetchHandler.FetchResponse)value;
                return FirebaseRemoteConfig.g(fetchResponse);
            default:
                ConfigFetchHandler.FetchResponse defaultResponse = (ConfigFetchHandler.FetchResponse)value;
                return FirebaseRemoteConfig.f(defaultResponse);
        }
    }

    @Override
    public double applyGamma(double amount) {
        // Mode 2 is the inverse of mode 3; both keep the input's sign through copySign, and any
        // other mode returns the value unchanged.
        switch(mode){
            case 2: {
                double magnitude = amount < 0.0 ? -amount : amount;
                double divisor;
                // Small magnitudes use the linear segment, larger ones the power curve, so the
                // curve stays continuous at the threshold.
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
                return Math.copySign(magnitude >= 0.04045
                        ? Math.pow(0.9478672985781991 * magnitude + 0.05213270142180095, 2.4)
                        : magnitude * 0.07739938080495357, amount);
            }
            default:
                return amount;
        }
    }
}
