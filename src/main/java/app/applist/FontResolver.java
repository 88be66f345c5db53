/*
 * Maps a Typeface to one of the aliases normal, bold or italic, then returns the Typeface stored
 * under that alias in a table held by a lazily created shared TaggedDelegate. Reads from that
 * table are synchronized on the table.
 */
package app.applist;

import android.graphics.Typeface;
import android.util.Log;

import app.core.TaggedDelegate;

import java.util.Hashtable;

public abstract class FontResolver {
    public static Typeface resolveTypeface(Typeface typeface, boolean reportMissing, String className, int id) {
        String alias;
        if (TaggedDelegate.sharedInstance == null) {
            TaggedDelegate.sharedInstance = new TaggedDelegate(28);
        }
        TaggedDelegate taggedDelegate = TaggedDelegate.sharedInstance;
        if (typeface == null) {
            alias = "normal";
        } else if (typeface.isBold()) {
            alias = "bold";
            // With reporting on, a missing style is logged with the id in hex and the class name,
            // then falls back to normal; for example, id 255 logs 0xff. With reporting off, the
            // missing alias reaches the lookup below and throws.
            if (reportMissing && !((Hashtable) taggedDelegate.target).containsKey("bold")) {
                Log.e("Fonty", String.format("Missing '%s', id: 0x%x, class: '%s'", alias, Integer.valueOf(id), className));
                alias = "normal";
            }
        } else if (typeface.isItalic()) {
            alias = "italic";
            if (reportMissing && !((Hashtable) taggedDelegate.target).containsKey("italic")) {
                Log.e("Fonty", String.format("Missing '%s', id: 0x%x, class: '%s'", alias, Integer.valueOf(id), className));
                alias = "normal";
            }
        } else {
            alias = "normal";
        }
        synchronized (((Hashtable) taggedDelegate.target)) {
            if (((Hashtable) taggedDelegate.target).containsKey(alias)) {
                typeface = (Typeface) ((Hashtable) taggedDelegate.target).get(alias);
            } else {
                throw new RuntimeException("Font alias '" + alias + "' not found.");
            }
        }
        return typeface;
    }
}
