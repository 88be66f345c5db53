/*
 * A binder interface whose descriptor is built at class load by replacing each '$' with '.',
 * giving android.support.v4.os.IResultReceiver.
 */
package resultreceiver;

import android.os.IInterface;

public interface ResultReceiverBinder extends IInterface {
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');
}
