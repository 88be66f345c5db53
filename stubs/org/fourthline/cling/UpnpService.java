// Stand-in for Cling's UpnpService (org.fourthline.cling is not served here): the UPnP stack with
// its registry and control point. It sends no SSDP of its own; devices come in through the registry.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public class UpnpService {
    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint();

    public Registry getRegistry() {
        return registry;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    /** Drops every device and listener of the registry. */
    public void shutdown() {
        registry.shutdown();
    }
}
