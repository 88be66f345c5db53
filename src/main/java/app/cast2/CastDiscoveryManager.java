package app.cast2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.cast.CastDiscoveryHelper;
import app.cast3.DebugLog;
import app.control.CastController;
import app.discovery.RendererManager;
import app.http.MediaRouteSelectorBuilder;

import com.google.android.gms.cast.CastDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the cast devices seen so far and feeds new ones to the renderer manager.
 */
public final class CastDiscoveryManager {
    public static CastDiscoveryManager instance;
    public ArrayList<CastDevice> devices;

    public CastDiscoveryManager() {
        devices = new ArrayList<>();
    }

    /**
     * Builds the singleton, finds or creates the media router for this context, registers the
     * discovery callback, then ensures a controller exists.
     */
    public static void initialize(Context context) {
        int recordIndex = -1;
        int changed = 1;
        // The int constructor leaves the list unset, so it is assigned right after.
        CastDiscoveryManager castDiscoveryManager = new CastDiscoveryManager(0);
        castDiscoveryManager.devices = new ArrayList<>();
        Log.d("CastDiscoverymanager", "CastDiscoverymanager");
        if (context == null) {
            w2.c_2 globalRouter = w2.y_2.c;
            throw new IllegalArgumentException("context must not be null");
        }
        // Find the router bound to this context, or create one.
        w2.y_2.a();
        if (w2.y_2.c == null) {
            w2.y_2.c = new w2.c_2(context.getApplicationContext());
        }
        ArrayList routers = w2.y_2.c.g;
        int routerIndex = routers.size();
        w2.y_2 router;
        while (true) {
            // Walks the weak router list from the end so removing cleared entries does not shift
            // the unvisited indexes.
            if (--routerIndex < 0) {
                router = new w2.y_2(context);
                routers.add(new WeakReference(router));
                break;
            }
            router = (w2.y_2) ((WeakReference) routers.get(routerIndex)).get();
            if (router == null) {
                routers.remove(routerIndex);
                continue;
            }
            // Routers are matched by identity on the context, so a different context gets its own
            // router.
            if (router.a == context) {
                break;
            }
        }
        CastDiscoveryHelper castDiscoveryHelper = new CastDiscoveryHelper(4);
        Log.d("CastDiscoverymanager", "MyMediaRouterCallback");
        MediaRouteSelectorBuilder mediaRouteSelectorBuilder = new MediaRouteSelectorBuilder();
        mediaRouteSelectorBuilder.addCategory("android.media.intent.category.LIVE_AUDIO");
        mediaRouteSelectorBuilder.addCategory("android.media.intent.category.REMOTE_PLAYBACK");
        w2.s_2 mediaRouteSelectorBuild = mediaRouteSelectorBuilder.build();
        if (mediaRouteSelectorBuild == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        // Register the callback, widening its selector when needed.
        w2.y_2.a();
        ArrayList callbackRecords = router.b;
        int recordCount = callbackRecords.size();
        int flagsChanged = 0;
        // A callback already registered is reused instead of being added twice.
        for (int i = 0; i < recordCount; i++) {
            if (((w2.t_2) callbackRecords.get(i)).b == castDiscoveryHelper) {
                recordIndex = i;
                break;
            }
        }
        w2.t_2 record;
        if (recordIndex < 0) {
            record = new w2.t_2(router, castDiscoveryHelper);
            callbackRecords.add(record);
        } else {
            record = (w2.t_2) callbackRecords.get(recordIndex);
        }
        if (1 != record.d) {
            record.d = 1;
            flagsChanged = 1;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // This test is always true, so the flags always count as changed.
        if ((1 & 1) != 0) {
            flagsChanged = 1;
        }
        record.e = elapsedRealtime;
        w2.s_2 currentSelector = record.c;
        currentSelector.a();
        mediaRouteSelectorBuild.a();
        // The selector is only rebuilt when the new categories are not all covered; the merge
        // keeps the old categories and adds the new ones.
        if (!currentSelector.b.containsAll(mediaRouteSelectorBuild.b)) {
            w2.s_2 recordSelector = record.c;
            MediaRouteSelectorBuilder mergedBuilder = new MediaRouteSelectorBuilder();
            if (recordSelector == null) {
                throw new IllegalArgumentException("selector must not be null");
            }
            recordSelector.a();
            if (!recordSelector.b.isEmpty()) {
                List categories = recordSelector.b;
                mergedBuilder.categories = new ArrayList<>(categories);
            }
            mergedBuilder.addCategories(mediaRouteSelectorBuild.b());
            record.c = mergedBuilder.build();
        } else {
            changed = flagsChanged;
        }
        // Router discovery is only refreshed when the record or its selector changed.
        if (changed != 0) {
            w2.y_2.b().j();
        }
        // The instance is published before the controller is set up.
        instance = castDiscoveryManager;
        if (CastController.instance == null) {
            CastController castController = new CastController();
            DebugLog.log("CastController", "CastController");
            try {
                g4.a_2.a(context);
                // Always ends in the catch block, which registers the controller.
                throw null;
            } catch (Exception e) {
                e.printStackTrace();
                CastController.instance = castController;
            }
        }
    }

    /**
     * Adds a device and its renderer unless an equal device is already listed; the loop ends early
     * on the first match.
     */
    public void addDevice(CastDevice castDevice, w2.y_2 mediaRouter, w2.w_2 mediaRouterCallback) {
        boolean z2;
        ArrayList<CastDevice> arrayList = this.devices;
        Iterator<CastDevice> it = arrayList.iterator();
        do {
            if (!it.hasNext()) {
                this.devices.add(castDevice);
                RendererManager rendererManager = RendererManager.getInstance();
                DebugLog.log("TVDiscoveryManager", "adding cast device " + castDevice.u);
                CastRenderer castRenderer = new CastRenderer(castDevice, mediaRouter, mediaRouterCallback);
                // The renderer manager may still refuse the renderer even though the device was
                // recorded.
                if (rendererManager.shouldAdd(castRenderer)) {
                    rendererManager.addRenderer(castRenderer);
                }
                return;
            }
            CastDevice next = it.next();
            if (next == null) {
                z2 = false;
            } else if (!TextUtils.isEmpty(castDevice.c()) && !castDevice.c().startsWith("__cast_ble__") && !TextUtils.isEmpty(next.c()) && !next.c().startsWith("__cast_ble__")) {
                z2 = k4.a_2.a(castDevice.c(), next.c());
            } else {
                String str = castDevice.u0;
                if (TextUtils.isEmpty(str)) {
                    // With both fields empty the device never matches, so it is always added.
                    z2 = false;
                } else {
                    String str2 = next.u0;
                    z2 = TextUtils.isEmpty(str2) ? false : k4.a_2.a(str, str2);
                }
            }
        } while (!z2);
    }

    // Leaves the device list unset; callers assign it.
    public CastDiscoveryManager(int i) {}
}
