package parsing;

import android.os.Handler;
import android.os.Looper;

import org.fourthline.cling.android.AndroidUpnpService;

import app.cast2.BrowseRegistryListener;

/**
 * The UPnP singleton: the bound Cling service, the registry listener that turns the devices it
 * finds into renderers, and the handler that repeats the search.
 */
public final class JsonParser {
    public static JsonParser instance;
    public AndroidUpnpService upnpService;
    public final BrowseRegistryListener registryListener = new BrowseRegistryListener();
    public final Handler handler = new Handler(Looper.getMainLooper());
}
