package app.cast;

import app.applist.RecognizedGroup;
import app.cast2.RemoteMessageType;

import java.util.Comparator;

/**
 * Orders recognised text groups as they are read: top to bottom, then left to right. Also the
 * lookup of RemoteMessageType by its wire code.
 */
public final class ModuleHelper implements Comparator<RecognizedGroup> {
    @Override
    public int compare(RecognizedGroup first, RecognizedGroup second) {
        // A group that starts higher comes first; on equal tops the one further left does.
        int byTop = Integer.compare(first.bounds.top, second.bounds.top);
        return byTop != 0 ? byTop : Integer.compare(first.bounds.left, second.bounds.left);
    }

    /**
     * Codes not in byCode give UNKNOWN, never null.
     */
    public static RemoteMessageType fromDecimal(int code) {
        RemoteMessageType type = (RemoteMessageType) RemoteMessageType.byCode.get(code);
        return type == null ? RemoteMessageType.UNKNOWN : type;
    }
}
