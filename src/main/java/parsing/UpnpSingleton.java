package parsing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.fourthline.cling.android.AndroidUpnpService;

import app.cast2.BrowseRegistryListener;
import app.cast2.UpnpServiceConnection;
import com.dornetor.controlmeister.devices.MediaRendererServiceImpl;

/**
 * The UPnP singleton: the bound Cling service, the registry listener that turns the devices it
 * finds into renderers, and the handler that repeats the search.
 */
public final class UpnpSingleton {
    public static UpnpSingleton instance;
    public AndroidUpnpService upnpService;
    public final BrowseRegistryListener registryListener = new BrowseRegistryListener();
    public final Handler handler = new Handler(Looper.getMainLooper());
    private UpnpServiceConnection connection;

    /**
     * Enabled, binds the UPnP service, whose connection starts the search (or searches again when
     * it is bound already); disabled, unbinds it.
     */
    public static void setEnabled(Context context, boolean enabled) {
        if (instance == null) {
            instance = new UpnpSingleton();
        }
        // Binding through the application context keeps the service bound after the calling
        // activity ends.
        Context app = context.getApplicationContext();
        // A non-null connection means a bind was already requested, so enabling again never binds
        // twice.
        if (enabled && instance.connection == null) {
            instance.connection = new UpnpServiceConnection(instance);
            app.bindService(new Intent(app, MediaRendererServiceImpl.class), instance.connection, Context.BIND_AUTO_CREATE);
        } else if (enabled && instance.upnpService != null) {
            instance.upnpService.getControlPoint().search();
        } else if (!enabled && instance.connection != null) {
            app.unbindService(instance.connection);
            // Cleared so that a later enable binds again.
            instance.connection = null;
        }
    }
}
