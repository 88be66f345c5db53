package app.cast2;

import android.graphics.Bitmap;

import java.util.ArrayList;

import com.dornetor.controlmeister.model.TVAppModel;

/**
 * Adds a UDAP app with its downloaded icon (null if none came) to the published list and publishes
 * it again.
 */
public final class ImageDownloadCallback implements BitmapCallback {
    public final String name;
    public final String auid;
    public final ArrayList<TVAppModel> list;
    public final UdapRenderer renderer;

    public ImageDownloadCallback(String name, String auid, ArrayList list, UdapRenderer renderer) {
        this.name = name;
        this.auid = auid;
        this.list = list;
        this.renderer = renderer;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Each icon that loads adds its app here, so the list grows one app at a time.
        list.add(new TVAppModel(bitmap, name, auid));
        // setValue must run on the main thread, and observers are given this same list object each
        // time.
        renderer.appInfosLiveData.setValue(list);
    }
}
