package app.icons;

import android.graphics.Bitmap;

import app.cast2.BitmapCallback;
import app.cast2.RokuRenderer;
import com.dornetor.controlmeister.model.TVAppModel;

/**
 * Adds a Roku app with its downloaded icon (null if none came) to the renderer's list and publishes
 * the list.
 */
public final class AppIconCallback implements BitmapCallback {
    public final RokuRenderer renderer;
    public final String name;
    public final String id;

    public AppIconCallback(RokuRenderer renderer, String name, String id, int kind) {
        this.renderer = renderer;
        this.name = name;
        this.id = id;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Must run on the main thread (setValue); observers get the renderer's own list object.
        renderer.appList.add(new TVAppModel(bitmap, name, id));
        renderer.appInfosLiveData.setValue(renderer.appList);
    }
}
