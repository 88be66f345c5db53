// Stand-in for an ML Kit text-recognition internal (not public): a recognised group of text with
// its bounds, corner points, language and the items in it.
package app.applist;

import android.graphics.Rect;

import java.util.ArrayList;

public class RecognizedGroup {
    public String text;
    public Rect bounds;
    public ArrayList points;
    public String language;
    public ArrayList children;
}
