/*
 * Receives a loaded Bitmap, which is null when ImageDownloadTask fails.
 */
package app.cast2;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
