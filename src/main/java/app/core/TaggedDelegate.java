/*
 * A multi-purpose delegate whose behaviour comes from an int mode plus an untyped target. Each
 * interface method casts target to the one type it expects (a LayoutManager, a
 * MeasurementComponent, a ChainedFuture, a Type, and so on), so an instance must be built with a
 * target matching the methods that will be called on it; any other call fails with
 * ClassCastException. The measurement methods share state through the host's prefs:
 * checkAppInForeground and updateSessionTime both set sessionExpired, and startSession is the only
 * one that clears it again. Some constructors fill target themselves from mode or from their
 * arguments.
 */
package app.core;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import androidx.compose.animation.core.FloatAnimationSpec;
import androidx.compose.animation.core.Animations;
import androidx.compose.animation.core.FloatSpringSpec;

import androidx.camera.core.impl.DeferrableSurface;

import androidx.camera.core.impl.Observable;

import kotlin.coroutines.Continuation;

import app.coordinator.InsetsCoordinatorLayout;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.dispatch.CallbackDispatcher;

import app.events.Event;

import com.google.gson.internal.ObjectConstructor;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.Flow;

import app.flowops.CollectorAdapter;

import androidx.core.util.Consumer;

import app.futures.ChainedFuture;
import androidx.camera.core.impl.utils.futures.FutureCallback;

import app.geometry.PackedOffset;
import app.geometry.PackedSize;

import androidx.compose.ui.graphics.Canvas;

import androidx.core.view.OnApplyWindowInsetsListener;
import app.insets.ViewHelper;
import androidx.core.view.WindowInsetsCompat;

import app.measurement.EventRecorder;
import app.measurement.MeasurementComponent;
import app.measurement.MeasurementHost;
import app.measurement.MeasurementLog;
import app.measurement.MeasurementPrefs;
import app.measurement.SettingCodes;
import app.measurement.SettingValue;

import app.observer.ErrorObserver;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;

import app.recycler.BoundsCallback;
import androidx.recyclerview.widget.RecyclerViewChildren;

import com.google.android.material.behavior.SwipeDirections;

import kotlin.Unit;

import app.sheet.EdgeToEdgeCallback;
import app.sheet.SheetDialog;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import androidx.camera.core.Logger;
import androidx.core.util.Preconditions;
import app.util.SizeUtil;
import com.google.android.gms.tasks.Tasks;

import android.app.ActivityManager;
import android.graphics.Rect;
import android.media.Image;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonIOException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class TaggedDelegate extends AccessibilityNodeProviderCompat implements
        com.google.android.gms.tasks.Continuation,
        FutureCallback,
        OnApplyWindowInsetsListener,
        Observable.Observer,
        BoundsCallback,
        ObjectConstructor,
        androidx.concurrent.futures.CallbackToFutureAdapter.Resolver,
        ErrorObserver,
        AccessibilityViewCommand,
        Animations,
        Flow {

    public static TaggedDelegate sharedInstance;

    public final int mode;
    /**
     * Mutable and untyped; its required type depends entirely on which methods are invoked.
     */
    public Object target;

    public TaggedDelegate(int mode, Object target){
        this.mode = mode;
        this.target = target;
    }

    /**
     * Only 19, 20 and 28 get dedicated targets (a pending Task, the result of getProvider, an
     * empty Hashtable); every other mode stores the device quirk lookup, which may be null when
     * the quirk is absent.
     */
    public TaggedDelegate(int mode){
        this.mode = mode;
        switch (mode){
            case 20:
                target = getProvider();
                break;
            case 19:
                this.target = new TaskCompletionSource<>().getTask();
                break;
            case 28:
                this.target = new Hashtable<>();
                break;
            default:
                this.target = DeviceQuirks.get(ExtraSupportedSurfaceCombinationsQuirk.class);
                break;
        }
    }

    public TaggedDelegate(int mode, boolean ignored){
        this.mode = mode;
    }

    /**
     * A null or empty string and any string longer than one character both yield UNINITIALIZED;
     * only a single character, e.g. "a", is passed to SettingCodes.fromCode. The result always
     * uses mode 14.
     */
    public static TaggedDelegate ofSingleChar(String value) {
        SettingValue setting = SettingValue.UNINITIALIZED;
        if (!TextUtils.isEmpty(value) && value.length() <= 1) {
            setting = SettingCodes.fromCode(value.charAt(0));
        }

        return new TaggedDelegate(14, setting);
    }

    /**
     * The spring is built with a visibility threshold of 0.01, and get returns this same spec for
     * every index.
     */
    public TaggedDelegate(float dampingRatio, float stiffness){
        mode = 26;
        this.target = new FloatSpringSpec(dampingRatio, stiffness, 1e-2f);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (mode) {
            // Work is skipped when the insets equal the last ones seen, so repeated identical
            // dispatches cause no relayout; the insets are always returned unconsumed.
            case 4:
                InsetsCoordinatorLayout layout = (InsetsCoordinatorLayout) this.target;
                if (!Objects.equals(layout.lastInsets, insets)) {
                    layout.lastInsets = insets;
                    // The status bar background is drawn only when the top system inset is
                    // positive, e.g. 24 px; a top inset of 0 turns it off.
                    boolean drawStatusBar = insets.getSystemWindowInsetTop() > 0;
                    layout.drawStatusBarBackground = drawStatusBar;
                    // Drawing is disabled only when there is neither a status bar background nor a
                    // background drawable, since then onDraw would paint nothing.
                    layout.setWillNotDraw(!drawStatusBar && layout.getBackground() == null);
                    if (!insets.isConsumed()) {
                        int childCount = layout.getChildCount();

                        for(int i = 0; i < childCount; ++i) {
                            View child = layout.getChildAt(i);
                            WeakHashMap registry = ViewHelper.registry;
                            if (child.getFitsSystemWindows() && ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() != null
                                    && insets.isConsumed()) {
                                break;
                            }
                        }
                    }

                    layout.requestLayout();
                }

                return insets;
            default:
                // Every mode other than 4 treats target as a sheet dialog and rebuilds its
                // edge-to-edge callback for the new insets.
                SheetDialog dialog = (SheetDialog) this.target;
                EdgeToEdgeCallback callback = dialog.edgeToEdgeCallback;
                // The old callback must be removed before it is replaced, otherwise each insets
                // change would leave another stale callback registered on the behavior.
                if (callback != null) {
                    dialog.behavior.removeBottomSheetCallback(callback);
                }

                dialog.edgeToEdgeCallback = new EdgeToEdgeCallback(dialog.bottomSheet, insets);
                dialog.edgeToEdgeCallback.attachToWindow(dialog.getWindow());
                callback = dialog.edgeToEdgeCallback;
                BottomSheetBehavior behavior = dialog.behavior;
                behavior.addBottomSheetCallback(callback);

                return insets;
        }
    }

    @Override
    public void onNewData(Object value) {
        ((Consumer)this.target).accept(value);
    }

    @Override
    public void onEvent(Event event) {
        ((AtomicReference)this.target).set(event);
    }

    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int index) {
        return null;
    }

    public AccessibilityNodeInfoCompat findFocus(int index) {
        return null;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        CollectorAdapter adapter = new CollectorAdapter(collector, 0);
        Object result = ((Flow)this.target).collect(adapter, continuation);
        // When the upstream collect suspends, the COROUTINE_SUSPENDED marker must be passed
        // through so the caller suspends as well; any other result means collection finished, and
        // Unit is returned.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    public FloatAnimationSpec get(int index) {
        return (FloatSpringSpec) this.target;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    @Override
    public View getChildAt(int index) {
        return ((RecyclerView.LayoutManager)this.target).getChildAt(index);
    }

    /**
     * Must run on the measurement worker thread. It acts only when the session has expired by
     * wall-clock time, and it marks the session expired before checking the process importance.
     */
    public void checkAppInForeground() {
        MeasurementComponent component = (MeasurementComponent) target;
        component.checkOnWorkerThread();
        MeasurementHost host = (MeasurementHost)component.host;
        MeasurementPrefs prefs = host.prefs;
        MeasurementHost.ensureInitialized(prefs);
        long now = System.currentTimeMillis();
        if (prefs.isSessionExpired(now)) {
            MeasurementPrefs currentPrefs = host.prefs;
            MeasurementHost.ensureInitialized(currentPrefs);
            currentPrefs.sessionExpired.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            // Importance 100 is ActivityManager's IMPORTANCE_FOREGROUND. Otherwise sessionExpired
            // stays true, so the next updateSessionTime call starts the session instead.
            if (runningAppProcessInfo.importance == 100) {
                MeasurementLog log = host.log;
                MeasurementHost.ensureLogInitialized(log);
                log.verbose.log("Detected application was in foreground");
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * Successful and cancelled tasks, failures that are not ApiException, and unlisted status
     * codes are all returned unchanged; only the listed ApiException codes are rewritten.
     */
    @Override
    public Object then(Task task) {
        MultiDelegate holder = (MultiDelegate) this.target;
        if (!task.isSuccessful() && !task.isCanceled()) {
            Exception failure = task.getException();
            int statusCode;
            if(failure instanceof ApiException) {
                statusCode = ((ApiException)failure).getStatusCode();
                // These four codes are not reported as errors; the result comes from the secondary
                // dispatcher's fallback instead.
                if (statusCode == 43001 || statusCode == 43002 || statusCode == 43003 || statusCode == 17) {
                    return ((CallbackDispatcher) holder.secondary).fallback();
                }

                if (statusCode == 43000) {
                    task = Tasks.forException(
                            new Exception("Failed to get app set ID due to an internal error. Please try again later.")
                    );
                    return task;
                }

                // Status 15 becomes a timeout failure, and any other code, e.g. 8, passes through
                // as the original failed task.
                return statusCode == 15 ?
                        Tasks.forException(
                                new Exception("The operation to get app set ID timed out. Please try again later.")
                        ) :

                        task;
            }
        }

        return task;
    }

    /**
     * When the future fails, the target surface is closed so it is not left open.
     */
    @Override
    public void onFailure(Throwable error) {
        ((DeferrableSurface)this.target).close();
    }

    public ByteBuffer getPlaneBuffer() {
        return ((Image.Plane)this.target).getBuffer();
    }

    public int getPixelStride() {
        return ((Image.Plane)this.target).getPixelStride();
    }

    public int getRowStride() {
        return ((Image.Plane)this.target).getRowStride();
    }

    /**
     * The child is detached through RecyclerViewChildren.dispatchChildDetached and its animation is cleared before the view is
     * removed.
     */
    public void removeChildAt(int index) {
        View child = ((RecyclerView)target).getChildAt(index);
        if (child != null) {
            RecyclerViewChildren.dispatchChildDetached((RecyclerView)target, child);
            child.clearAnimation();
        }

        ((RecyclerView)target).removeViewAt(index);
    }

    @Override
    public int getParentStart() {
        return ((RecyclerView.LayoutManager)this.target).getPaddingTop();
    }

    /**
     * For example, a height of 1000 with bottom padding 40 gives an end of 960; start is just the
     * top padding, so both bounds lie on the vertical axis.
     */
    @Override
    public int getParentEnd() {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) this.target;
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    /**
     * The end includes the item decoration and the margin, e.g. bottom 300 plus decoration 8 plus
     * margin 12 gives 320.
     */
    @Override
    public int getChildEnd(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
        Rect decorInsets = RecyclerViewChildren.decorInsets(view);
        return view.getBottom() + decorInsets.bottom + params.bottomMargin;
    }

    /**
     * The start mirrors getChildEnd, e.g. top 100 minus decoration 8 minus margin 12 gives 80.
     */
    @Override
    public int getChildStart(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
        Rect decorInsets = RecyclerViewChildren.decorInsets(view);
        return view.getTop() - decorInsets.top - params.topMargin;
    }

    /**
     * Must run on the worker thread after initialization. The expiry check uses the supplied time,
     * not the clock, and lastActiveTime is always written, even when nothing expired.
     */
    public void updateSessionTime(long timeMillis) {
        MeasurementComponent component = (MeasurementComponent) target;
        component.checkOnWorkerThread();
        component.checkInitialized();
        MeasurementHost host = (MeasurementHost)component.host;
        MeasurementPrefs prefs = host.prefs;
        MeasurementHost.ensureInitialized(prefs);
        boolean expired = prefs.isSessionExpired(timeMillis);
        MeasurementPrefs currentPrefs = host.prefs;
        // On expiry the flag is set and the session tracker is reset before the new activity time
        // is stored.
        if (expired) {
            MeasurementHost.ensureInitialized(currentPrefs);
            currentPrefs.sessionExpired.set(true);
            host.getSessionTracker().reset();
        }
        MeasurementHost.ensureInitialized(currentPrefs);
        currentPrefs.lastActiveTime.set(timeMillis);
        // The flag may have been set by this call or earlier by checkAppInForeground, so a session
        // deferred while the app was in the background starts here.
        if (currentPrefs.sessionExpired.get()) {
            startSession(timeMillis);
        }
    }

    /**
     * Does nothing when the host is disabled, leaving sessionExpired unchanged. Otherwise it
     * writes the activity time, the session id and the cleared flag, then logs the _s event.
     */
    public void startSession(long timeMillis) {
        MeasurementComponent component = (MeasurementComponent) target;
        component.checkOnWorkerThread();
        MeasurementHost host = (MeasurementHost)component.host;
        if (host.isEnabled()) {
            MeasurementPrefs prefs = host.prefs;
            MeasurementHost.ensureInitialized(prefs);
            prefs.lastActiveTime.set(timeMillis);
            long realtime = SystemClock.elapsedRealtime();
            MeasurementLog log = host.log;
            MeasurementHost.ensureLogInitialized(log);
            log.verbose.logValue(realtime, "Session started, time");
            // The session id is the time in whole seconds, e.g. 123456789 ms gives 123456. The log
            // line uses elapsedRealtime instead, which is not the same clock.
            long sessionId = timeMillis / 1000L;
            EventRecorder recorder = host.recorder;
            MeasurementHost.ensureRecorderInitialized(recorder);
            recorder.setUserProperty(timeMillis, sessionId, "auto", "_sid");
            MeasurementHost.ensureInitialized(prefs);
            prefs.sessionId.set(sessionId);
            prefs.sessionExpired.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId);
            MeasurementHost.ensureRecorderInitialized(recorder);
            recorder.logEvent("auto", "_s", bundle, timeMillis);
            // The _ssr event is sent only when a non-empty session referrer is stored; null or
            // empty skips it.
            String referrer = prefs.sessionReferrer.get();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", referrer);
                MeasurementHost.ensureRecorderInitialized(recorder);
                recorder.logEvent("auto", "_ssr", bundle2, timeMillis);
            }
        }
    }

    /**
     * Shrinks the drawing size by the insets and moves the origin by (left, top). For example, a
     * size of 100x80 with left 10, top 5, right 20 and bottom 15 becomes 70x60.
     */
    public void shiftBounds(float left, float top, float right, float bottom) {
        MultiDelegate holder = (MultiDelegate) this.target;
        Canvas transform = holder.getTransform();
        float width = PackedSize.getWidth(holder.getSize()) - (right + left);
        float height = PackedSize.getHeight(holder.getSize()) - (bottom + top);
        long size = SizeUtil.sizeOf(width, height);
        // Written as a negated >= so that NaN sizes are rejected too; on failure the size and
        // transform are left untouched.
        if (!(PackedSize.getWidth(size) >= 0.0f) ||
                !(PackedSize.getHeight(size) >= 0.0f)) {
            throw new IllegalArgumentException(
                    "Width and height must be greater than or equal to zero"
            );
        }

        holder.setSize(size);
        transform.translate(left, top);
    }

    /**
     * Translating to the pivot, scaling, then translating back keeps the pivot fixed: with pivot
     * (50,50) and scale 2, point (50,50) stays put and (60,50) moves to (70,50).
     */
    public void scale(float scaleX, float scaleY, long pivot) {
        Canvas transform = ((MultiDelegate) this.target).getTransform();
        transform.translate(PackedOffset.getX(pivot), PackedOffset.getY(pivot));
        transform.scale(scaleX, scaleY);
        transform.translate(PackedOffset.getX(pivot) * -1, PackedOffset.getY(pivot) * -1);
    }

    @Override
    public void onSuccess(Object value) {
        Void result = (Void)value;
    }

    @Override
    public void onError(Throwable error) {
        Logger.e("ObserverToConsumerAdapter",
                "Unexpected error in Observable",
                error);
    }

    /**
     * The returned string serves as the adapter's debug label.
     */
    @Override
    public Object attachCompleter(androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        ChainedFuture future = (ChainedFuture) this.target;
        // Attaching a second completer to the same future throws IllegalStateException.
        Preconditions.checkState(future.completer == null, "The result can only set once!");
        future.completer = completer;
        return "FutureChain[" + future + "]";
    }

    /**
     * Builds an empty EnumSet for a Gson type such as EnumSet<TimeUnit>; a raw EnumSet, or a type
     * argument that is a wildcard or type variable, throws JsonIOException.
     */
    @Override
    public Object construct() {
        Type type = (Type) this.target;
        String str;
        if (!(type instanceof ParameterizedType)) {
            str =
                    "Invalid EnumSet type: ";
            str = str + type.toString();
            throw new JsonIOException(str);
        }

        Type[] typeArguments = ((ParameterizedType) type).getActualTypeArguments();
        if (!(typeArguments[0] instanceof Class<?>)) {
            str =
                    "Invalid EnumSet type: ";
            str = str + type.toString();
            throw new JsonIOException(str);
        }

        EnumSet enumSet = EnumSet.noneOf((Class) typeArguments[0]);
        return enumSet;
    }

    /**
     * The accessibility dismiss action returns false without touching the view when the behavior
     * refuses to dismiss it.
     */
    @Override
    public boolean perform(View v, AccessibilityViewCommand.CommandArguments arguments) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
        if (behavior.canSwipeDismissView(v)) {
            WeakHashMap registry = ViewHelper.registry;
            boolean rtl = v.getLayoutDirection() == 1;
            int direction = SwipeDirections.of(behavior);
            // Direction 0 in right-to-left layout, or direction 1 in left-to-right layout, moves
            // the view by minus its width; every other combination moves it by plus its width.
            boolean toStart = true;
            if (!((direction == 0) && rtl) &&
                    !((direction == 1) && !rtl)) {
                toStart = false;
            }

            int w = v.getWidth();
            if (toStart) {
                w = -w;
            }

            // For example, a 300 px wide view with direction 0 in left-to-right layout is shifted
            // 300 px right and then made fully transparent.
            v.offsetLeftAndRight(w);
            v.setAlpha(0.0f);
            return true;
        }

        return false;
    }
}
