// Stand-in for Cling's DeviceDetails (org.fourthline.cling is not served here): what a device's
// descriptor says of it. This stand-in reads no DLNA capabilities.
package org.fourthline.cling.model.meta;

import java.net.URL;

public class DeviceDetails {
    private final URL baseURL;
    private final String friendlyName;
    private final ManufacturerDetails manufacturerDetails;
    private final ModelDetails modelDetails;

    public DeviceDetails(URL baseURL, String friendlyName, ManufacturerDetails manufacturerDetails, ModelDetails modelDetails) {
        this.baseURL = baseURL;
        this.friendlyName = friendlyName;
        this.manufacturerDetails = manufacturerDetails;
        this.modelDetails = modelDetails;
    }

    public URL getBaseURL() {
        return baseURL;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public ManufacturerDetails getManufacturerDetails() {
        return manufacturerDetails;
    }

    public ModelDetails getModelDetails() {
        return modelDetails;
    }

    public Object getDlnaCaps() {
        return null;
    }

    @Override
    public String toString() {
        return "(DeviceDetails) " + friendlyName;
    }
}
