// A stand-in for androidx.core's ResultReceiver.MyResultReceiver, which belongs to androidx's own
// ResultReceiver: the binder that resultreceiver.ResultReceiver writes into a parcel, handing each
// send(resultCode, resultData) that comes through it to the receiver's onReceiveResult.
package resultreceiver;

import android.os.Bundle;
import android.support.v4.os.IResultReceiver;

final class ResultReceiverStub extends IResultReceiver.Stub implements ResultReceiverBinder {
    private final ResultReceiver owner;

    ResultReceiverStub(ResultReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void send(int resultCode, Bundle resultData) {
        // Runs on the calling thread; androidx posts to the receiver's handler when it has one.
        owner.onReceiveResult(resultCode, resultData);
    }
}
