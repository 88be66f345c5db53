// Stand-in for Cling's ControlPoint (org.fourthline.cling is not served here). Its search sends no
// SSDP request: this stand-in has no network discovery, the registry learns of devices through
// Registry.addDevice.
package org.fourthline.cling.controlpoint;

public class ControlPoint {
    public void search() {
    }
}
