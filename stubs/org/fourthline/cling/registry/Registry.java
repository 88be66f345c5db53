// Stand-in for Cling's Registry (org.fourthline.cling is not served here): the known remote devices
// and the listeners told when one is added or removed.
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.RemoteDevice;

public class Registry {
    private final List<DefaultRegistryListener> listeners = new ArrayList<>();
    private final List<RemoteDevice> devices = new ArrayList<>();

    public synchronized void addListener(DefaultRegistryListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void addDevice(RemoteDevice device) {
        synchronized (this) {
            if (devices.contains(device)) return;
            devices.add(device);
        }
        // Listeners are told on the calling thread, where Cling's registry runs them on its
        // executor.
        for (DefaultRegistryListener listener : listeners()) listener.remoteDeviceAdded(this, device);
    }

    public void removeDevice(RemoteDevice device) {
        synchronized (this) {
            if (!devices.remove(device)) return;
        }
        for (DefaultRegistryListener listener : listeners()) listener.remoteDeviceRemoved(this, device);
    }

    public synchronized void shutdown() {
        devices.clear();
        listeners.clear();
    }

    private synchronized List<DefaultRegistryListener> listeners() {
        return new ArrayList<>(listeners);
    }
}
