// Stand-in for Cling's ServiceId (org.fourthline.cling is not served here), written as
// urn:<namespace>:serviceId:<id>.
package org.fourthline.cling.model.types;

public class ServiceId {
    private final String namespace;
    private final String id;

    public ServiceId(String namespace, String id) {
        this.namespace = namespace;
        this.id = id;
    }

    @Override
    public String toString() {
        return "urn:" + namespace + ":serviceId:" + id;
    }
}
