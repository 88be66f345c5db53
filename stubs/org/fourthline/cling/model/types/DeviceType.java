// Stand-in for Cling's DeviceType (org.fourthline.cling is not served here): a UPnP device type,
// written as urn:<namespace>:device:<type>:<version>.
package org.fourthline.cling.model.types;

public class DeviceType {
    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public String getDisplayString() {
        return type;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
