/*
 * Packs width and height bounds into a single long, with bitsForSize choosing each axis's bit
 * width, and builds a calendar item style after checking its theme insets. It also converts a
 * RecognizedGroup into a RouteInfo and implements a module version policy. The packing path runs
 * from fromSize into packConstraints, which calls bitsForSize once for each axis. The class has no
 * instance fields, so one instance can serve every interface it implements.
 */
package app.cast;

import app.applist.Converter;
import app.applist.RecognizedGroup;
import app.callback.ResponseCallback;
import app.layout.ConstraintTables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;

import androidx.core.util.Preconditions;

import com.google.android.gms.dynamite.DynamiteModule.LoadingException;
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy;
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.IVersions;
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult;
import com.google.android.material.R;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Request;
import okhttp3.Response;

public final class CalendarItemStyle implements Converter, ResponseCallback, VersionPolicy {

    /**
     * Strict comparisons map a size to a bit count: 8190 gives 13, 8191 gives 15, 40000 gives 16,
     * 100000 gives 18, and 262143 or more throws IllegalArgumentException. Negative sizes fall
     * into the 13-bit case.
     */
    public static int bitsForSize(int size) {
        if (size < 8191) {
            return 13;
        }
        if (size < Short.MAX_VALUE) {
            return 15;
        }
        if (size < 65535) {
            return 16;
        }
        if (size < 262143) {
            return 18;
        }
        throw new IllegalArgumentException("Can't represent a size of " + size + " in Constraints");
    }

    /**
     * A styleResId of 0 is rejected before anything is read. The four insets use attribute index 0
     * for left, 2 for top, 1 for right and 3 for bottom. The TypedArray is already recycled by the
     * time a negative inset makes the checks throw IllegalArgumentException.
     */
    public static CalendarItemStyle fromAttributes(Context context, int styleResId) {
        boolean hasStyle = true;
        if (styleResId == 0) {
            hasStyle = false;
        }
        Preconditions.checkArgument(hasStyle, "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray typedArray = context.obtainStyledAttributes(styleResId, R.styleable.MaterialCalendarItem);
        int left = typedArray.getDimensionPixelOffset(0, 0);
        int top = typedArray.getDimensionPixelOffset(2, 0);
        int right = typedArray.getDimensionPixelOffset(1, 0);
        int bottom = typedArray.getDimensionPixelOffset(3, 0);
        Rect rect = new Rect(left, top, right, bottom);
        MaterialResources.getColorStateList(context, typedArray, 4);
        MaterialResources.getColorStateList(context, typedArray, 9);
        MaterialResources.getColorStateList(context, typedArray, 7);
        typedArray.getDimensionPixelSize(8, 0);
        int shapeAppearance = typedArray.getResourceId(5, 0);
        int shapeAppearanceOverlay = typedArray.getResourceId(6, 0);
        ShapeAppearanceModel.builder(context, shapeAppearance, shapeAppearanceOverlay).build();
        typedArray.recycle();
        CalendarItemStyle style = new CalendarItemStyle();
        Preconditions.checkArgumentNonnegative(rect.left);
        Preconditions.checkArgumentNonnegative(rect.top);
        Preconditions.checkArgumentNonnegative(rect.right);
        Preconditions.checkArgumentNonnegative(rect.bottom);
        return style;
    }

    // Packs the width and height bounds into one long; the lowest two bits select how the bits are split.
    public static long packConstraints(int minWidth, int maxWidth, int minHeight, int maxHeight) {
        // An unbounded axis, marked by Integer.MAX_VALUE as its max, is sized by its min instead,
        // so the bit count covers the bound that is actually stored.
        int heightSize;
        if (maxHeight == Integer.MAX_VALUE) {
            heightSize = minHeight;
        } else {
            heightSize = maxHeight;
        }
        int heightBits = bitsForSize(heightSize);
        int widthSize;
        if (maxWidth == Integer.MAX_VALUE) {
            widthSize = minWidth;
        } else {
            widthSize = maxWidth;
        }
        int widthBits = bitsForSize(widthSize);
        // Both axes must share 31 bits: 13 plus 18 and 15 plus 16 pass, while 15 plus 18 and 16
        // plus 16 throw.
        if (heightBits + widthBits > 31) {
            throw new IllegalArgumentException("Can't represent a width of " + widthSize
                    + " and height of " + heightSize + " in Constraints");
        }
        long widthMode;
        // The width's bit count picks the two-bit mode kept in the lowest bits: 13 gives 3, 15
        // gives 2, 16 gives 0 and 18 gives 1.
        if (widthBits != 13) {
            if (widthBits == 15) {
                widthMode = 2;
            } else if (widthBits == 16) {
                widthMode = 0;
            } else if (widthBits == 18) {
                widthMode = 1;
            } else {
                throw new IllegalStateException("Should only have the provided constants.");
            }
        } else {
            widthMode = 3;
        }
        // Max values are stored plus one so that 0 can mean unbounded. For fromSize(100, 200) the
        // stored maxima are 101 and 201 and the mode is 3.
        int storedMaxWidth = maxWidth == Integer.MAX_VALUE ? 0 : maxWidth + 1;
        int storedMaxHeight = maxHeight != Integer.MAX_VALUE ? maxHeight + 1 : 0;
        // The mode indexes ConstraintTables.shifts to find where the height fields start. Addition
        // binds tighter than the shift, so the stored max height sits at shift + 31.
        int shift = ConstraintTables.shifts[(int) widthMode];
        return (long) storedMaxWidth << 33 | (widthMode | (long) minWidth << 2) | (long) minHeight << shift
                | (long) storedMaxHeight << shift + 31;
    }

    /**
     * Builds tight constraints where min equals max on each axis. Negative sizes are rejected here
     * because packConstraints does not check for them.
     */
    public static long fromSize(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(("width(" + width + ") and height(" + height + ") must be >= 0"));
        }
        return packConstraints(width, width, height, height);
    }

    @Override
    public void onRequest(Request request) {
    }

    @Override
    public void onResponse(Response response) {
    }

    @Override
    public Object convert(Object input) {
        // Any input that is not a RecognizedGroup throws ClassCastException. The children are
        // sorted in place with ModuleHelper after the RouteInfo is built, and a null list is
        // swapped for an empty one only for the sort.
        RecognizedGroup group = (RecognizedGroup) input;
        String text = group.text;
        Rect rect = group.bounds;
        ArrayList points = group.points;
        String language = group.language;
        RouteInfo routeInfo = new RouteInfo(text, rect, points, language, null);
        ArrayList children = group.children;
        Collections.sort(children == null ? new ArrayList<>() : children, new ModuleHelper());
        return routeInfo;
    }

    @Override
    public SelectionResult selectModule(Context context, String name, IVersions versions) throws LoadingException {
        // Two zero versions give selection 0. Otherwise a local version at or above the remote one
        // gives -1 and a newer remote gives 1, so local 5 with remote 5 yields -1 and local 3 with
        // remote 5 yields 1.
        SelectionResult result = new SelectionResult();
        result.localVersion = versions.zza(context, name);
        int selection = 1;
        int remote = versions.zzb(context, name, true);
        result.remoteVersion = remote;
        int local = result.localVersion;
        if (local == 0) {
            local = 0;
            if (remote == 0) {
                selection = 0;
                result.selection = selection;
                return result;
            }
        }
        if (local >= remote) {
            selection = -1;
        }
        result.selection = selection;
        return result;
    }

    @Override
    public void onFailure(IOException exception) {
    }
}
