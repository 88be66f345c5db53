// A stand-in for the Parcelable creators that R8 merged into android.support.v4.media.c_2, a class
// the served androidx libraries don't have under that name. Only kind 6 is used:
// resultreceiver.ResultReceiver's CREATOR, which rebuilds a receiver around the binder that
// writeToParcel wrote.
package android.support.v4.media;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import resultreceiver.ResultReceiver;

public final class c_2 implements Parcelable.Creator<ResultReceiver> {
    public c_2(int kind) {
    }

    @Override
    public ResultReceiver createFromParcel(Parcel in) {
        IBinder binder = in.readStrongBinder();
        ResultReceiver receiver = new ResultReceiver();
        receiver.receiver = () -> binder;
        return receiver;
    }

    @Override
    public ResultReceiver[] newArray(int size) {
        return new ResultReceiver[size];
    }
}
