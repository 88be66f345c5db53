/*
 * Downloads one image on an AsyncTask worker thread and hands the decoded Bitmap to its
 * BitmapCallback on the UI thread. execute takes the URL as its first argument.
 */
package app.cast2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public final class ImageDownloadTask extends AsyncTask {
    public final BitmapCallback callback;
    public String url;

    public ImageDownloadTask(BitmapCallback bitmapCallback) {
        this.callback = bitmapCallback;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        this.url = (String) params[0];
        StringBuilder sb = new StringBuilder("trying to download from ");
        Log.d("KRenderer", sb.append(this.url).toString());
        Bitmap bitmap = null;
        try (InputStream stream = new URL(this.url).openStream()) {
            bitmap = BitmapFactory.decodeStream(stream);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // A bad URL or a broken connection hands null to the callback, and so does data that
            // BitmapFactory cannot decode.
            return bitmap;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        this.callback.onBitmapLoaded(bitmap);
    }
}
