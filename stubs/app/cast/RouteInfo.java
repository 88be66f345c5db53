// Stand-in for an ML Kit text-recognition element (the served ML Kit's elements take other
// values): a piece of recognised text with its bounds, corner points and language.
package app.cast;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.List;

public class RouteInfo {
    public final String text;
    public final Rect bounds;
    public final List cornerPoints;
    public final String language;
    public final Matrix matrix;

    public RouteInfo(String text, Rect bounds, List cornerPoints, String language, Matrix matrix) {
        this.text = text;
        this.bounds = bounds;
        this.cornerPoints = cornerPoints;
        this.language = language;
        this.matrix = matrix;
    }
}
