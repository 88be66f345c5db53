// Stand-in for Cling's AndroidUpnpService (org.fourthline.cling is not served here): what the bound
// UPnP service hands its clients.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {
    Registry getRegistry();

    ControlPoint getControlPoint();
}
