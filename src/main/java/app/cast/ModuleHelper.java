package app.cast;

import app.applist.RecognizedGroup;

import java.util.Comparator;

/**
 * Orders recognised text groups as they are read: top to bottom, then left to right.
 */
public final class ModuleHelper implements Comparator<RecognizedGroup> {
    @Override
    public int compare(RecognizedGroup first, RecognizedGroup second) {
        int byTop = Integer.compare(first.bounds.top, second.bounds.top);
        return byTop != 0 ? byTop : Integer.compare(first.bounds.left, second.bounds.left);
    }
}
