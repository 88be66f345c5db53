/*
 * Listens to Cling UPnP registry events and feeds remote devices into the shared RendererManager,
 * while local-device and discovery-progress callbacks only log. When a remote device is added, its
 * device type string picks the path. "dial" and "MediaRenderer" devices go to RendererManager
 * under its lock. Roku player types become a RokuRenderer only when an alias of "Universal Remote
 * Control" contains "ROKU". Anything else is logged as unknown. On removal, a renderer is built
 * from the device through RendererFactory and handed to the manager to remove.
 */
package app.cast2;

import app.applist.RendererFactory;
import app.cast3.DebugLog;
import app.discovery.RendererManager;

import android.util.Log;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public final class BrowseRegistryListener extends DefaultRegistryListener {
    @Override // org.fourthline.cling.registry.DefaultRegistryListener
    public final void localDeviceAdded(Registry registry, LocalDevice localDevice) {
        Log.d("BrowseRegistryListener", "localDeviceAdded" + registry.toString() + " device " + localDevice.getDisplayString());
    }

    @Override // org.fourthline.cling.registry.DefaultRegistryListener
    public final void localDeviceRemoved(Registry registry, LocalDevice localDevice) {
        Log.d("BrowseRegistryListener", "localDeviceRemoved" + registry.toString() + " device " + localDevice.getDisplayString());
    }

    @Override // org.fourthline.cling.registry.DefaultRegistryListener
    public final void remoteDeviceAdded(Registry registry, RemoteDevice remoteDevice) {
        RendererManager rendererManager = RendererManager.getInstance();
        Log.d("TVDiscoveryManager", "addRemoteDevice");
        // The labeled block lets the Roku branch jump straight past the unknown-device log once a
        // renderer has been added.
        addDevice:
        {
            // These checks guard only the classification, so a device with no type string adds
            // nothing but still reaches the summary log below.
            if (remoteDevice != null && remoteDevice.getType() != null && remoteDevice.getType().getType() != null) {
                // equalsIgnoreCase means "dial", "DIAL" or "Dial" all take this branch.
                if (remoteDevice.getType().getType().equalsIgnoreCase("dial")) {
                    DebugLog.log("TVDiscoveryManager", new StringBuilder("got a dial device ").append(remoteDevice)
                            .append(remoteDevice.getDetails() != null
                            ? " model Name " + remoteDevice.getDetails().getModelDetails().getModelName() + " friendlyName "
                            + remoteDevice.getDetails().getFriendlyName() : "").toString());
                    // Renderer additions are made while holding rendererManager.lock, which
                    // serializes them with other code that locks the same object.
                    synchronized (rendererManager.lock) {
                        RendererManager.addDialDevice(remoteDevice);
                    }
                } else if (remoteDevice.getType().getType().equalsIgnoreCase("MediaRenderer")) {
                    DebugLog.log("TVDiscoveryManager", new StringBuilder("got a UPNP device ").append(remoteDevice)
                            .append(remoteDevice.getDetails() != null
                            ? " model Name " + remoteDevice.getDetails().getModelDetails().getModelName() + " friendlyName "
                            + remoteDevice.getDetails().getFriendlyName() : "").toString());
                    synchronized (rendererManager.lock) {
                        rendererManager.addUpnpDevice(remoteDevice);
                    }
                } else {
                    // The full type string is lowercased and searched, so a type such as
                    // "urn:roku-com:device:player:1" matches whatever its version suffix.
                    if (remoteDevice.getType().toString().toLowerCase().contains("urn:roku-com:device:player")) {
                        DebugLog.log("TVDiscoveryManager", new StringBuilder(" got a roku device ").append(remoteDevice)
                                .append(remoteDevice.getDetails() != null
                                ? " model Name " + remoteDevice.getDetails().getModelDetails().getModelName()
                                + " friendlyName " + remoteDevice.getDetails().getFriendlyName() : "").toString());
                        // The first alias whose uppercase form contains "ROKU" adds the renderer
                        // and ends the loop; if none matches, control falls through to the
                        // unknown-device log.
                        for (String alias : RemoteAppResolver.aliasesFor("Universal Remote Control")) {
                            Log.d("TVDiscoveryManager", "valid alias " + alias);
                            if (alias.toUpperCase().contains("ROKU")) {
                                synchronized (rendererManager.lock) {
                                    rendererManager.addRenderer(new RokuRenderer(remoteDevice));
                                }
                                // Leaving the labeled block skips the unknown-device log, so a
                                // Roku device added here is not also reported as unknown.
                                break addDevice;
                            }
                        }
                    }
                    DebugLog.log("TVDiscoveryManager", new StringBuilder("got a unknown device ").append(remoteDevice)
                            .append(" of type ").append(remoteDevice.getType().toString())
                            .append(remoteDevice.getDetails() != null
                            ? " model Name " + remoteDevice.getDetails().getModelDetails().getModelName() + " friendlyName "
                            + remoteDevice.getDetails().getFriendlyName() : "").toString());
                }
            }
        }
        // The summary log runs for every added device, whichever branch was taken above.
        StringBuilder sb = new StringBuilder("remoteDeviceAdded ");
        sb.append(registry.toString());
        sb.append(" device ");
        sb.append(remoteDevice.getDetails().getFriendlyName());
        sb.append(" type ");
        sb.append(remoteDevice.getType().getDisplayString());
        sb.append(remoteDevice.getDetails().getBaseURL());
        Log.d("BrowseRegistryListener", sb.toString());
    }

    @Override // org.fourthline.cling.registry.DefaultRegistryListener
    public final void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice remoteDevice, Exception exc) {
        Log.d("BrowseRegistryListener", "remoteDeviceDiscoveryFailed" + registry.toString() + " device " + remoteDevice.getDisplayString());
    }

    @Override // org.fourthline.cling.registry.DefaultRegistryListener
    public final void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice remoteDevice) {
        Log.d("BrowseRegistryListener", "remoteDeviceDiscoveryStarted " + registry.toString() + " device " + remoteDevice.getDisplayString());
    }

    @Override // org.fourthline.cling.registry.DefaultRegistryListener
    public final void remoteDeviceRemoved(Registry registry, RemoteDevice remoteDevice) {
        RendererManager rendererManager = RendererManager.getInstance();
        // This is the same guard as in remoteDeviceAdded, so devices without a type string are
        // never passed to the factory.
        if (remoteDevice != null && remoteDevice.getType() != null && remoteDevice.getType().getType() != null) {
            // A new renderer built from the device is passed in, so removal relies on how
            // RendererManager matches it against the renderer it already holds.
            rendererManager.removeRenderer(RendererFactory.createRenderer(remoteDevice));
        }
        Log.d("BrowseRegistryListener", "remoteDeviceRemoved" + registry.toString() + " device " + remoteDevice.getDisplayString());
    }
}
