/*
 * A Parcelable result callback. onReceiveResult does nothing unless a subclass overrides it, and
 * writing to a Parcel sends only a binder stub tied to this object, which is created on first
 * write.
 */
package resultreceiver;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
    public static final Parcelable.Creator<ResultReceiver> CREATOR = new android.support.v4.media.c_2(6);
    public ResultReceiverBinder receiver;

    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Locking on this stops two threads from each creating a stub, so every parcel written
        // from this object carries the same binder.
        synchronized (this) {
            // The binder is created on first use and then reused.
            if (this.receiver == null) {
                this.receiver = new ResultReceiverStub(this);
            }
            out.writeStrongBinder(this.receiver.asBinder());
        }
    }
}
