// Stand-in for Cling's RemoteService (org.fourthline.cling is not served here): a service a device
// lists, with its id and descriptor.
package org.fourthline.cling.model.meta;

import java.net.URI;

import org.fourthline.cling.model.types.ServiceId;

public class RemoteService {
    private final ServiceId serviceId;
    private final URI descriptorURI;

    public RemoteService(ServiceId serviceId, URI descriptorURI) {
        this.serviceId = serviceId;
        this.descriptorURI = descriptorURI;
    }

    public ServiceId getServiceId() {
        return serviceId;
    }

    public URI getDescriptorURI() {
        return descriptorURI;
    }
}
