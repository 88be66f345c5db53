// Stand-in for Cling's RemoteDevice (org.fourthline.cling is not served here): a device found on the
// network, with its identity, type, details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class RemoteDevice {
    private final RemoteDeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final RemoteService[] services;

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details, RemoteService... services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services;
    }

    public RemoteDeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    public RemoteService[] getServices() {
        return services;
    }

    public String getDisplayString() {
        // Gives the friendly name, or the UDN when there are no details; Cling builds this text
        // from manufacturer and model details.
        return details == null ? identity.getUdn().getIdentifierString() : details.getFriendlyName();
    }

    @Override
    public String toString() {
        return "(RemoteDevice) " + identity.getUdn().getIdentifierString() + " " + identity.getDescriptorURL();
    }
}
