package app.core;

/**
 * The device info fields of an Android TV remote configure message.
 */
public final class DeviceInfo {
    public final String modelId;
    public final String vendor;
    public final String unknown2;
    public final String packageName;
    public final String appVersion;

    /**
     * All five fields are final and stored as given; none is checked for null.
     */
    public DeviceInfo(String modelId, String vendor, String unknown2, String packageName, String appVersion) {
        this.modelId = modelId;
        this.vendor = vendor;
        this.unknown2 = unknown2;
        this.packageName = packageName;
        this.appVersion = appVersion;
    }
}
