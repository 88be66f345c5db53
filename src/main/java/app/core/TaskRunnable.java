/*
 * A Runnable that carries one deferred action, chosen by mode, together with three untyped
 * argument slots whose meaning depends on that mode. Nothing is validated when it is built: each
 * case casts first, second and third to its own types when run is called, so a mismatched slot
 * fails with ClassCastException only at that point. Conditional cases read their state at run
 * time, not at construction.
 */
package app.core;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;

import app.camera.CameraState;

import camera2.CameraControlImpl;

import androidx.camera.core.impl.CameraCaptureCallback;
import coreimpl.ObserverWrapper;

import androidx.camera.core.SurfaceRequest;

import app.dispatch.CallbackDispatcher;

import app.listeners.SurfaceListener;

import app.measurement.EmojiLoader;

import camera2.CaptureCallbackRegistry;
import app.preview.SurfaceRequestCallback;
import app.preview.SurfaceViewPreview;

import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import app.session.SessionEntry;
import app.session.SessionState;

import com.google.common.util.concurrent.ListenableFuture;

import androidx.camera.core.Logger;

import androidx.emoji2.text.ConfigLoaders;
import app.viewmodel.LoadCallbackWrapper;
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoader;

import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;

import androidx.lifecycle.LiveData;

import com.connectsdk.service.webos.lgcast.common.connection.ConnectionManager;
import com.connectsdk.service.webos.lgcast.common.connection.ConnectionManagerError;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import com.google.android.gms.common.util.BiConsumer;

public final class TaskRunnable implements Runnable {
    public final int mode;
    /**
     * The slots are read only; the mode decides both their types and the order in which they are
     * used.
     */
    public final Object first;

    public final Object second;

    public final Object third;

    public TaskRunnable(Object first, Object second, Object third, int mode){
        this.mode = mode;
        this.first = first;

        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                RequestMonitor monitor = (RequestMonitor) this.first;
                RequestCompleteListener listener = (RequestCompleteListener)second;
                ListenableFuture handle = (ListenableFuture)third;
                Log.d("RequestMonitor", "RequestListener " + listener + " done " + monitor);
                // Once the listener has finished, its future is removed from the monitor's pending
                // set.
                monitor.pending.remove(handle);
                return;
            case 1:
                // The previous observer is removed before the new one is registered, so the
                // LiveData never delivers to both; previous is null on first registration.
                LiveData liveData = ((interop.LiveDataOwner)first).liveData;
                ObserverWrapper previous = (ObserverWrapper)second;
                if (previous != null) {
                    liveData.removeObserver(previous);
                }
                liveData.observeForever((ObserverWrapper)third);
                return;
            case 2:
                // The active flag is read when the runnable executes, so a change made after it
                // was queued still decides the branch.
                if(((SessionState)first).active) {
                    ((Runnable)second).run();
                } else {
                    ((Runnable)third).run();
                }
                return;
            case 3:
                ((CallbackDispatcher)first).dispatch((SessionEntry)second, (Map.Entry)third);
                return;
            case 4:
                // Same choice as mode 2, but it is driven by the camera state's active flag.
                if(((CameraState)first).active) {
                    ((Runnable)second).run();
                } else {
                    ((Runnable)third).run();
                }
                return;
            case 5:
                // Any earlier request is closed first, so at most one request is held by the
                // callback.
                SurfaceRequestCallback surfaceCallback = ((SurfaceViewPreview)first).callback;
                surfaceCallback.closePrevious();
                // An invalidated callback refuses this one request and then clears the flag, so
                // the next request is accepted normally.
                if (surfaceCallback.invalidated) {
                    surfaceCallback.invalidated = false;
                    ((SurfaceRequest)second).willNotProvideSurface();
                    ((SurfaceRequest)second).invalidate();
                } else {
                    surfaceCallback.request = (SurfaceRequest)second;
                    surfaceCallback.listener = (SurfaceListener)third;
                    Size size = ((SurfaceRequest)second).getResolution();
                    surfaceCallback.targetSize = size;
                    surfaceCallback.surfaceProvided = false;
                    // When no surface of the right size exists yet, the holder is fixed at the
                    // request's resolution, e.g. 1280x720, so a matching surface gets created and
                    // completes the request later.
                    if(!surfaceCallback.tryToComplete()) {
                        Logger.d("SurfaceViewImpl", "Wait for new Surface creation.");
                        surfaceCallback.owner.surfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                    }
                }
                return;
            case 6:
                ConnectionManager.sendSetParameter((ConnectionManager)first, (JSONObject)second, (JSONObject)third);
                return;
            case 7:
                ConnectionManager.notifyError((ConnectionManager)first, (ConnectionManagerError)second, (String)third);
                return;
            case 8:
                ((CrashlyticsCore)first).logException((Throwable)second);
                return;
            case 9:
                ((BiConsumer)first).accept((String)second, (ConfigContainer)third);
                return;
            case 10:
                EmojiLoader loader = (EmojiLoader) first;
                MetadataRepoLoaderCallback loadCallback = (MetadataRepoLoaderCallback)second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor)third;
                try {
                    // A null config is turned into an exception so that it takes the same failure
                    // path as any other error.
                    FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(loader.context);
                    if(config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    } else {

                        // The executor is set while holding the config's lock.
                        synchronized (config) {
                            config.setLoadingExecutor(executor);
                        }

                        ((MetadataRepoLoader) ConfigLoaders.loaderOf(config)).load(new LoadCallbackWrapper(loadCallback, executor));
                    }
                } catch (Throwable th) {
                    // Any failure, including one thrown while starting the load, reports to the
                    // callback and shuts the pool down so it is not left running.
                    loadCallback.onFailed(th);
                    executor.shutdown();
                }

                return;
            default:
                // The callback is recorded in both the set and the executor map; adding it again
                // leaves the set unchanged and replaces its executor.
                CaptureCallbackRegistry registry = ((CameraControlImpl)first).callbackRegistry;
                ((HashSet)registry.callbacks).add((CameraCaptureCallback)third);
                ((ArrayMap)registry.executors).put(
                        (CameraCaptureCallback)third, (Executor)second);
        }
    }
}
