package app.discovery;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.dornetor.controlmeister.model.TVAppModel;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.RemoteDevice;

import app.applist.RendererFactory;
import app.cast2.BaseRenderer;

/**
 * The renderers that discovery found, the one the user picked, and the LiveData the screens
 * watch: the list (products), the picked renderer (liveData) and the TV's text input (true while
 * the TV waits for typed text).
 */
public final class RendererManager {
    private static RendererManager instance;
    /**
     * Guards renderers and pendingRenderers; every read and change of them goes through it.
     */
    public final Object lock = new Object();
    public final List<BaseRenderer> renderers = new ArrayList<>();
    public final List<BaseRenderer> pendingRenderers = new ArrayList<>();
    public final MutableLiveData<List<BaseRenderer>> products = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<BaseRenderer> liveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> textInputState = new MutableLiveData<>(false);
    public BaseRenderer currentRenderer;
    public Activity homeActivity;

    /**
     * Synchronized, so two threads never build two instances.
     */
    public static synchronized RendererManager getInstance() {
        if (instance == null) {
            instance = new RendererManager();
        }
        return instance;
    }

    public static BaseRenderer activeRenderer() {
        return getInstance().currentRenderer;
    }

    /**
     * The device's UDN, or null for a device that has none (or no device, as for Cast).
     */
    public static String deviceIdOf(RemoteDevice device) {
        // A device with no UDN gives null rather than throwing.
        if (device == null || device.getIdentity().getUdn() == null) {
            return null;
        }
        return device.getIdentity().getUdn().getIdentifierString();
    }

    public static void addDialDevice(RemoteDevice device) {
        getInstance().addUpnpDevice(device);
    }

    /**
     * Adds the renderer RendererFactory makes for the device, if it makes one.
     */
    public void addUpnpDevice(RemoteDevice device) {
        BaseRenderer renderer = RendererFactory.createRenderer(device);
        if (renderer != null && shouldAdd(renderer)) {
            addRenderer(renderer);
        }
    }

    /**
     * False when a renderer of the same device is listed and is preferred over this one.
     */
    public boolean shouldAdd(BaseRenderer renderer) {
        synchronized (lock) {
            for (BaseRenderer listed : renderers) {
                // A listed renderer of the same device wins unless the new one is preferred over
                // it.
                if (listed.matchesDevice(renderer) && !renderer.isPreferredOver(listed)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Lists the renderer in place of any listed one of the same device.
     */
    public void addRenderer(BaseRenderer renderer) {
        synchronized (lock) {
            // Keeps at most one renderer per device.
            renderers.removeIf(listed -> listed.matchesDevice(renderer));
            renderers.add(renderer);
        }
        refresh();
    }

    public void removeRenderer(BaseRenderer renderer) {
        if (renderer == null) {
            return;
        }
        synchronized (lock) {
            renderers.removeIf(listed -> listed.matchesDevice(renderer));
        }
        refresh();
    }

    public void removeRenderers(List<BaseRenderer> gone) {
        synchronized (lock) {
            // Removes by equality, not by device as removeRenderer does.
            renderers.removeAll(gone);
        }
        refresh();
    }

    public BaseRenderer findRenderer(String friendlyName) {
        synchronized (lock) {
            for (BaseRenderer listed : renderers) {
                if (listed.friendlyName != null && listed.friendlyName.equals(friendlyName)) {
                    return listed;
                }
            }
            return null;
        }
    }

    public void clear() {
        synchronized (lock) {
            renderers.clear();
            pendingRenderers.clear();
        }
        refresh();
    }

    /**
     * Publishes the list again.
     */
    public void refresh() {
        synchronized (lock) {
            // Observers get a copy, so later changes never show in a list they hold. postValue
            // works from any thread, but several posts before the main thread runs deliver only
            // the last.
            products.postValue(new ArrayList<>(renderers));
        }
    }

    public void setRenderer(BaseRenderer renderer) {
        // currentRenderer changes at once; liveData observers hear of it later, on the main
        // thread.
        currentRenderer = renderer;
        liveData.postValue(renderer);
    }

    /**
     * Unpicks the renderer if it is the picked one.
     */
    public void disconnect(BaseRenderer renderer) {
        // Compared by identity; another renderer of the same device doesn't unpick it.
        if (renderer != null && renderer == currentRenderer) {
            setRenderer(null);
        }
    }

    /**
     * The apps of the picked renderer.
     */
    public List<TVAppModel> getApps() {
        BaseRenderer renderer = currentRenderer;
        // The picked renderer's own list, not a copy; with nothing picked, a new empty list.
        return renderer == null ? new ArrayList<>() : renderer.appList;
    }
}
