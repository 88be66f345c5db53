/*
 * Starts Cast discovery through AndroidX MediaRouter and turns the Cast devices found into
 * renderers. initialize builds the singleton and registers a CastDiscoveryHelper callback for
 * live-audio and remote-playback routes with active scanning. It then publishes instance and
 * creates CastController.instance if none exists. addDevice skips a device already in the list,
 * and otherwise records it and offers a CastRenderer to RendererManager.
 */
package app.cast2;

import android.content.Context;
import android.util.Log;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import app.cast.CastDiscoveryHelper;
import app.cast3.DebugLog;
import app.control.CastController;
import app.discovery.RendererManager;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.Iterator;

public final class CastDiscoveryManager {
    public static CastDiscoveryManager instance;
    public ArrayList<CastDevice> devices;

    public CastDiscoveryManager() {
        devices = new ArrayList<>();
    }

    public static void initialize(Context context) {
        // The int constructor leaves devices unset, so the list is assigned on the next line
        // before anything can use it.
        CastDiscoveryManager castDiscoveryManager = new CastDiscoveryManager(0);
        castDiscoveryManager.devices = new ArrayList<>();
        Log.d("CastDiscoverymanager", "CastDiscoverymanager");
        // The null check runs after the manager object is built but before MediaRouter.getInstance
        // receives the context.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        // Find the router bound to this context, or create one.
        MediaRouter router = MediaRouter.getInstance(context);
        CastDiscoveryHelper castDiscoveryHelper = new CastDiscoveryHelper(4);
        Log.d("CastDiscoverymanager", "MyMediaRouterCallback");
        MediaRouteSelector.Builder mediaRouteSelectorBuilder = new MediaRouteSelector.Builder();
        mediaRouteSelectorBuilder.addControlCategory("android.media.intent.category.LIVE_AUDIO");
        mediaRouteSelectorBuilder.addControlCategory("android.media.intent.category.REMOTE_PLAYBACK");
        MediaRouteSelector mediaRouteSelectorBuild = mediaRouteSelectorBuilder.build();
        if (mediaRouteSelectorBuild == null) {
            throw new IllegalArgumentException("selector must not be null");
        }
        // Register the callback, widening its selector when needed; discovery scans actively.
        router.addCallback(mediaRouteSelectorBuild, castDiscoveryHelper, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        // instance is published only after the route callback has been registered.
        instance = castDiscoveryManager;
        // A controller is created only when none exists, so repeated initialize calls keep the
        // first one.
        if (CastController.instance == null) {
            CastController castController = new CastController();
            DebugLog.log("CastController", "CastController");
            try {
                // Always ends in the catch block, which registers the controller.
                throw null;
            } catch (Exception e) {
                e.printStackTrace();
                CastController.instance = castController;
            }
        }
    }

    /**
     * Scans devices linearly with isSameDevice; the first match returns without changes, so each
     * physical device is recorded at most once.
     */
    public void addDevice(CastDevice castDevice, MediaRouter mediaRouter, MediaRouter.RouteInfo route) {
        boolean sameDevice;
        ArrayList<CastDevice> arrayList = this.devices;
        Iterator<CastDevice> it = arrayList.iterator();
        do {
            if (!it.hasNext()) {
                // The device is recorded even when shouldAdd rejects its renderer, so a rejected
                // device is not offered again on later calls.
                this.devices.add(castDevice);
                RendererManager rendererManager = RendererManager.getInstance();
                DebugLog.log("TVDiscoveryManager", "adding cast device " + castDevice.getFriendlyName());
                CastRenderer castRenderer = new CastRenderer(castDevice, mediaRouter, route);
                if (rendererManager.shouldAdd(castRenderer)) {
                    rendererManager.addRenderer(castRenderer);
                }
                return;
            }
            CastDevice next = it.next();
            sameDevice = castDevice.isSameDevice(next);
        } while (!sameDevice);
    }

    // Leaves the device list unset; callers assign it.
    public CastDiscoveryManager(int i) {}
}
