/*
 * Extends the Cling Android UPnP service so that each bind is logged and, after the parent's own
 * teardown, the service's upnpService is passed to a ShutdownTask.
 */
package com.dornetor.controlmeister.devices;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.cast2.ShutdownTask;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class MediaRendererServiceImpl extends AndroidUpnpServiceImpl {
    @Override
    public final IBinder onBind(Intent intent) {
        Log.i("mediaRendererServiceImpl", "On onbind ...");
        return super.onBind(intent);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // This runs only after super.onDestroy() returns. Any exception from building or
            // starting the task is caught and printed, so destruction still completes.
            new ShutdownTask().execute(new UpnpService[]{upnpService});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
