package app.core;

import app.applist.EmojiConfigFactory;
import app.applist.LoadCallback;

import app.camera.CameraState;

import app.camera2.CameraHandle;

import app.cameraimpl.CameraCallback;
import app.cameraimpl.ObservedState;

import app.capture.PreviewSurfaceRequest;

import app.dispatch.CallbackDispatcher;

import app.listeners.SurfaceListener;

import app.measurement.EmojiLoader;

import app.preview.CallbackRegistry;
import app.preview.SurfaceRequestCallback;
import app.preview.SurfaceViewPreview;

import app.recycler.EmojiConfig;

import app.session.SessionEntry;
import app.session.SessionState;

import app.task.RequestHandle;

import app.util.CameraLog;

import app.viewmodel.FontLoaderImpl;
import app.viewmodel.LoadCallbackWrapper;
import app.viewmodel.MetadataLoader;

import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;

import androidx.lifecycle.L_2;
import androidx.lifecycle.Q_2;

import com.connectsdk.service.webos.lgcast.common.connection.ConnectionManager;
import com.connectsdk.service.webos.lgcast.common.connection.ConnectionManagerError;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import v4.ParameterListener;

/**
 * One Runnable type that serves many tasks; mode decides how first, second and third are cast and
 * used.
 */
public final class TaskRunnable implements Runnable {
    public final int mode;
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
        Object obj;
        switch (mode) {
            case 0:
                RequestMonitor monitor = (RequestMonitor) this.first;
                RequestListener listener = (RequestListener)second;
                RequestHandle handle = (RequestHandle)third;
                Log.d("RequestMonitor", "RequestListener " + listener + " done " + monitor);
                monitor.pending.remove(handle);
                return;
            case 1:
                L_2 liveData = (Q_2) ((MultiDelegate)first).primary;
                ObservedState previous = (ObservedState)second;
                if (previous != null) {
                    // The previous observer is removed before the new one is added, so only one
                    // stays attached.
                    liveData.i(previous);
                }
                liveData.f((ObservedState)third);
                return;
            case 2:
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
                if(((CameraState)first).active) {
                    ((Runnable)second).run();
                } else {
                    ((Runnable)third).run();
                }
                return;
            case 5:
                SurfaceRequestCallback surfaceCallback = ((SurfaceViewPreview)first).callback;
                surfaceCallback.closePrevious();
                // An invalidated callback refuses this request and completes its cancellation
                // instead of using it.
                if (surfaceCallback.invalidated) {
                    surfaceCallback.invalidated = false;
                    ((PreviewSurfaceRequest)second).willNotProvide();
                    ((PreviewSurfaceRequest)second).cancellationCompleter.set(null);
                } else {
                    surfaceCallback.request = (PreviewSurfaceRequest)second;
                    surfaceCallback.listener = (SurfaceListener)third;
                    Size size = ((PreviewSurfaceRequest)second).resolution;
                    surfaceCallback.targetSize = size;
                    surfaceCallback.surfaceProvided = false;
                    // If no surface is ready yet, the holder is resized to the requested
                    // resolution and completion waits for the new surface.
                    if(!surfaceCallback.tryToComplete()) {
                        CameraLog.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                        surfaceCallback.owner.surfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                    }
                }
                return;
            case 6:
                ConnectionManager.m((ConnectionManager)first, (JSONObject)second, (JSONObject)third);
                return;
            case 7:
                ConnectionManager.i((ConnectionManager)first, (ConnectionManagerError)second, (String)third);
                return;
            case 8:
                CrashlyticsCore.i((CrashlyticsCore)first, (Throwable)second, (Map)third);
                return;
            case 9:
                obj = this.third;
                ConfigGetParameterHandler.a((ParameterListener)first, (String)second, (ConfigContainer)obj);
                return;
            case 10:
                EmojiLoader loader = (EmojiLoader) first;
                LoadCallback loadCallback = (LoadCallback)second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor)third;
                try {
                    EmojiConfig config = EmojiConfigFactory.create(loader.context);
                    if(config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    } else {

                        FontLoaderImpl fontLoader = (FontLoaderImpl) (MetadataLoader) config.loader;
                        // The executor is set under the loader's lock so other loader threads see
                        // it.
                        synchronized (fontLoader.lock) {
                            fontLoader.executor = executor;
                        }

                        ((MetadataLoader) config.loader).load(new LoadCallbackWrapper(loadCallback, executor));
                    }
                } catch (Throwable th) {
                    // Any failure, including a missing font provider, is reported to the callback
                    // and the executor is shut down.
                    loadCallback.onFailed(th);
                    executor.shutdown();
                }

                return;
            default:
                // Each callback is added to the set and mapped to the executor it must run on.
                CallbackRegistry registry = ((CameraHandle)first).registry;
                ((HashSet)registry.callbacks).add((CameraCallback)third);
                ((ArrayMap)registry.executors).put(
                        (CameraCallback)third, (Executor)second);
        }
    }
}
