/*
 * Connects Android service binding to a UpnpSingleton owner. When the service connects, the Cling
 * AndroidUpnpService is stored on the owner, the owner's registry listener is attached, a search
 * is started, and a DispatchRunnable is scheduled on the owner's handler for 60 seconds later.
 * When the service disconnects, the owner's service reference is cleared. Binding-died and
 * null-binding events only log.
 */
package app.cast2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import parsing.UpnpSingleton;

import org.fourthline.cling.android.AndroidUpnpService;

public final class UpnpServiceConnection implements ServiceConnection {
    public final UpnpSingleton owner;

    public UpnpServiceConnection(UpnpSingleton owner) {
        this.owner = owner;
    }

    @Override // android.content.ServiceConnection
    public final void onBindingDied(ComponentName componentName) {
        Log.d("UpnpSingleton", "onBindingDied");
    }

    @Override // android.content.ServiceConnection
    public final void onNullBinding(ComponentName componentName) {
        Log.d("UpnpSingleton", "on null Binding");
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.d("UpnpSingleton", "service connected");
        // This cast assumes the bound service returns an AndroidUpnpService binder; any other
        // binder throws a ClassCastException.
        AndroidUpnpService androidUpnpService = (AndroidUpnpService) iBinder;
        UpnpSingleton upnp = this.owner;
        upnp.upnpService = androidUpnpService;
        // The listener is attached before the search starts, so devices found by that search reach
        // it.
        androidUpnpService.getRegistry().addListener(upnp.registryListener);
        Log.d("UpnpSingleton", "startSearch");
        upnp.upnpService.getControlPoint().search();
        // 60000 ms is 60 seconds after the search starts.
        upnp.handler.postDelayed(new DispatchRunnable(1, upnp), 60000L);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        Log.d("UpnpSingleton", "service deisconnected");
        // Only a disconnect clears the reference; onBindingDied leaves upnpService set.
        this.owner.upnpService = null;
    }
}
