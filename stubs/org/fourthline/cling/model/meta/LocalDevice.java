// Stand-in for Cling's LocalDevice (org.fourthline.cling is not served here): a device this app
// would host itself; it hosts none.
package org.fourthline.cling.model.meta;

public abstract class LocalDevice {
    public abstract String getDisplayString();
}
