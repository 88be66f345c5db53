/*
 * Shuts down a UpnpService in the background. A null service is skipped, and an
 * IllegalArgumentException from shutdown is printed and not rethrown.
 */
package app.cast2;

import android.os.AsyncTask;

import org.fourthline.cling.UpnpService;

public final class ShutdownTask extends AsyncTask {
    @Override
    public final Object doInBackground(Object[] params) {
        // params must be an UpnpService array; its first entry is used.
        UpnpService upnpService = ((UpnpService[]) params)[0];
        if (upnpService != null) {
            try {
                upnpService.shutdown();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
