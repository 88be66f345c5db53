/*
 * Acts as a MediaRouter callback, a recognized-text converter and a module version policy, and
 * also holds a static byte reduction. When MediaRouter reports a route that carries a CastDevice,
 * the device, router and route are passed to the shared CastDiscoveryManager instance. The
 * converter's output depends on the mode fixed at construction. Mode 0 turns a RecognizedItem into
 * RouteDetails, while every other mode, including the 6 set by the no-argument constructor, turns
 * a RecognizedBlock into RouteInfo. packLimbs is static and reads only its argument, turning 64
 * bytes into 32.
 */
package app.cast;

import app.applist.Converter;
import app.applist.Detail;
import app.applist.Details;
import app.applist.RecognizedBlock;
import app.applist.RecognizedItem;
import app.applist.Stage;
import app.binding.SingleTextBinding;
import app.cast2.CastDiscoveryManager;
import app.config.ConfigBuilder;
import app.config.ConfigDefaults;
import app.geometry.PointMath;
import app.viewmodel.Model;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.dynamite.DynamiteModule.LoadingException;
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy;
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.IVersions;
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a4_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.j3_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CastDiscoveryHelper extends MediaRouter.Callback implements Converter, j3_2, VersionPolicy {
    public static CastDiscoveryHelper instance;
    /**
     * Read only by convert: 0 selects the RecognizedItem branch and any other value selects the
     * RecognizedBlock branch.
     */
    public final int mode;

    public CastDiscoveryHelper(int mode) {
        this.mode = mode;
    }

    /**
     * Sets mode 6, which convert handles in its default RecognizedBlock branch.
     */
    public CastDiscoveryHelper() {
        this.mode = 6;
        new Model();
        ConfigBuilder builder = new ConfigBuilder();
        builder.primary = ConfigDefaults.primary;
        builder.secondary = ConfigDefaults.secondary;
        builder.flags = 0;
    }

    // Reads 24 limbs of 21 bits from the 64-byte input, folds the upper limbs into the lower twelve
    // with carries, and packs the twelve resulting limbs into 32 bytes.
    public static byte[] packLimbs(byte[] bytes) {
        // Limb i starts at bit 21 times i, so it is read at byte 21i / 8 and shifted right by 21i
        // mod 8. Limb 1 starts at bit 21, which is byte 2 shifted by 5, and limb 3 starts at bit
        // 63, which is byte 7 shifted by 7. The mask keeps 21 bits.
        long s0 = SingleTextBinding.readInt(bytes, 0) & 0x1fffff;
        long s1 = SingleTextBinding.readLong(bytes, 2) >> 5 & 0x1fffffL;
        long s2 = SingleTextBinding.readInt(bytes, 5) >> 2 & 0x1fffff;
        long s3 = SingleTextBinding.readLong(bytes, 7) >> 7 & 0x1fffffL;
        long s4 = SingleTextBinding.readLong(bytes, 10) >> 4 & 0x1fffffL;
        long s5 = SingleTextBinding.readInt(bytes, 13) >> 1 & 0x1fffff;
        long s6 = SingleTextBinding.readLong(bytes, 15) >> 6 & 0x1fffffL;
        long s7 = SingleTextBinding.readInt(bytes, 18) >> 3 & 0x1fffff;
        long s8 = SingleTextBinding.readInt(bytes, 21) & 0x1fffff;
        long s9 = SingleTextBinding.readLong(bytes, 23) >> 5 & 0x1fffffL;
        long s10 = SingleTextBinding.readInt(bytes, 26) >> 2 & 0x1fffff;
        long s11 = SingleTextBinding.readLong(bytes, 28) >> 7 & 0x1fffffL;
        long s12 = SingleTextBinding.readLong(bytes, 31) >> 4 & 0x1fffffL;
        long s13 = SingleTextBinding.readInt(bytes, 34) >> 1 & 0x1fffff;
        long s14 = SingleTextBinding.readLong(bytes, 36) >> 6 & 0x1fffffL;
        long s15 = SingleTextBinding.readInt(bytes, 39) >> 3 & 0x1fffff;
        int s16 = SingleTextBinding.readInt(bytes, 42) & 0x1fffff;
        long s17 = SingleTextBinding.readLong(bytes, 44) >> 5 & 0x1fffffL;
        int s18Bits = SingleTextBinding.readInt(bytes, 47) >> 2 & 0x1fffff;
        long s19 = SingleTextBinding.readLong(bytes, 49) >> 7 & 0x1fffffL;
        long s20 = SingleTextBinding.readLong(bytes, 52) >> 4 & 0x1fffffL;
        int s21Bits = SingleTextBinding.readInt(bytes, 55) >> 1 & 0x1fffff;
        long s18 = s18Bits;
        long s21 = s21Bits;
        long s22 = SingleTextBinding.readLong(bytes, 57) >> 6 & 0x1fffffL;
        // The top limb starts at bit 483 and is not masked, so it keeps every remaining high bit
        // of the input.
        long s23 = SingleTextBinding.readLong(bytes, 60) >> 3;
        // Each limb from 12 up is multiplied by six fixed constants and added to or subtracted
        // from the six limbs 12 to 7 places below it, so limb 23 goes into limbs 11 through 16.
        // This first round folds limbs 18 to 23 into limbs 6 to 16.
        long s16a = s16 - s23 * 683901L;
        long s15a = s23 * 136657L + s15 - s22 * 683901L;
        long s14a = s22 * 136657L + (s14 - s23 * 997805L) - s21 * 683901L;
        long s13a = s21 * 136657L + (s23 * 654183L + s13 - s22 * 997805L) - s20 * 683901L;
        long s12a = s20 * 136657L + (s22 * 654183L + (s23 * 470296L + s12) - s21 * 997805L) - s19 * 683901L;
        long s6a = s18 * 666643L + s6;
        long s8a = s18 * 654183L + (s19 * 470296L + (s20 * 666643L + s8));
        long s10a = s18 * 136657L + (s20 * 654183L + (s21 * 470296L + (s22 * 666643L + s10)) - s19 * 997805L);
        // Adding 2^20 before shifting by 21 rounds to the nearest multiple of 2^21, which leaves
        // each limb from -2^20 up to but not including 2^20. For 3000000 the carry is 1 and the
        // limb keeps 902848.
        long carry6a = s6a + 1048576L >> 21;
        long s7a = s18 * 470296L + (s19 * 666643L + s7) + carry6a;
        long s6b = s6a - (carry6a << 21);
        long carry8a = s8a + 1048576L >> 21;
        long s9a = s19 * 654183L + (s20 * 470296L + (s21 * 666643L + s9)) - s18 * 997805L + carry8a;
        long carry10a = s10a + 1048576L >> 21;
        long s11a = s19 * 136657L + (s21 * 654183L + (s22 * 470296L + (s23 * 666643L + s11)) - s20 * 997805L)
                - s18 * 683901L + carry10a;
        long s10b = s10a - (carry10a << 21);
        // Limbs 12 to 17 are carried before they are folded, so the second round multiplies limbs
        // of about 21 bits rather than the larger sums from the first round.
        long carry12a = s12a + 1048576L >> 21;
        long s13b = s13a + carry12a;
        long carry14a = s14a + 1048576L >> 21;
        long s15b = s15a + carry14a;
        long carry16a = s16a + 1048576L >> 21;
        long s17a = s17 + carry16a;
        long carry7a = s7a + 1048576L >> 21;
        long s8b = s8a - (carry8a << 21) + carry7a;
        long s7b = s7a - (carry7a << 21);
        long carry9a = s9a + 1048576L >> 21;
        long carry11a = s11a + 1048576L >> 21;
        long s12b = s12a - (carry12a << 21) + carry11a;
        long s11b = s11a - (carry11a << 21);
        long carry13a = s13b + 1048576L >> 21;
        long s14b = s14a - (carry14a << 21) + carry13a;
        long s13c = s13b - (carry13a << 21);
        long carry15a = s15b + 1048576L >> 21;
        long s16b = s16a - (carry16a << 21) + carry15a;
        long s15c = s15b - (carry15a << 21);
        // In the second round, the carried limbs 12 to 17 fold into limbs 0 to 11 with the same
        // six constants. After this, nothing above limb 11 is used.
        long s10c = s10b + carry9a - s17a * 683901L;
        long s9b = s17a * 136657L + (s9a - (carry9a << 21)) - s16b * 683901L;
        long s8c = s16b * 136657L + (s8b - s17a * 997805L) - s15c * 683901L;
        long s7c = s15c * 136657L + (s17a * 654183L + s7b - s16b * 997805L) - s14b * 683901L;
        long s6c = s14b * 136657L + (s16b * 654183L + (s17a * 470296L + s6b) - s15c * 997805L) - s13c * 683901L;
        long s0a = s12b * 666643L + s0;
        long s2a = s12b * 654183L + (s13c * 470296L + (s14b * 666643L + s2));
        long s4a = s12b * 136657L + (s14b * 654183L + (s15c * 470296L + (s16b * 666643L + s4)) - s13c * 997805L);
        // Rounding carries run again over limbs 0 to 11 in an interleaved order, and each carry is
        // added to the next limb before that limb is itself carried.
        long carry0a = s0a + 1048576L >> 21;
        long s1a = s12b * 470296L + (s13c * 666643L + s1) + carry0a;
        long s0b = s0a - (carry0a << 21);
        long carry2a = s2a + 1048576L >> 21;
        long s3a = s13c * 654183L + (s14b * 470296L + (s15c * 666643L + s3)) - s12b * 997805L + carry2a;
        long s2b = s2a - (carry2a << 21);
        long carry4a = s4a + 1048576L >> 21;
        long s5a = s13c * 136657L + (s15c * 654183L + (s16b * 470296L + (s17a * 666643L + s5)) - s14b * 997805L)
                - s12b * 683901L + carry4a;
        long s4b = s4a - (carry4a << 21);
        long carry6b = s6c + 1048576L >> 21;
        long s7d = s7c + carry6b;
        long s6d = s6c - (carry6b << 21);
        long carry8b = s8c + 1048576L >> 21;
        long s9c = s9b + carry8b;
        long s8d = s8c - (carry8b << 21);
        long carry10b = s10c + 1048576L >> 21;
        long s11c = s11b + carry10b;
        long s10d = s10c - (carry10b << 21);
        long carry1a = s1a + 1048576L >> 21;
        long s2c = s2b + carry1a;
        long s1b = s1a - (carry1a << 21);
        long carry3a = s3a + 1048576L >> 21;
        long s4c = s4b + carry3a;
        long s3b = s3a - (carry3a << 21);
        long carry5a = s5a + 1048576L >> 21;
        long s6e = s6d + carry5a;
        long carry7b = s7d + 1048576L >> 21;
        long s8e = s8d + carry7b;
        long s7e = s7d - (carry7b << 21);
        long carry9b = s9c + 1048576L >> 21;
        long s10e = s10d + carry9b;
        long s9d = s9c - (carry9b << 21);
        long carry11b = s11c + 1048576L >> 21;
        long s11d = s11c - (carry11b << 21);
        // The carry out of limb 11 stands for a limb 12, so it is folded into limbs 0 to 5 with
        // the same constants. A floor carry chain from limb 0 up to limb 11 then leaves every limb
        // non-negative and below 2^21.
        long s0c = carry11b * 666643L + s0b;
        long s5b = s5a - (carry5a << 21) - carry11b * 683901L;
        long carry0b = s0c >> 21;
        long s1c = carry11b * 470296L + s1b + carry0b;
        long s0d = s0c - (carry0b << 21);
        long carry1b = s1c >> 21;
        long s2d = carry11b * 654183L + s2c + carry1b;
        long s1d = s1c - (carry1b << 21);
        long carry2b = s2d >> 21;
        long s3c = s3b - carry11b * 997805L + carry2b;
        long s2e = s2d - (carry2b << 21);
        long carry3b = s3c >> 21;
        long s4d = carry11b * 136657L + s4c + carry3b;
        long s3d = s3c - (carry3b << 21);
        long carry4b = s4d >> 21;
        long s5c = s5b + carry4b;
        long s4e = s4d - (carry4b << 21);
        long carry5b = s5c >> 21;
        long s6f = s6e + carry5b;
        long s5d = s5c - (carry5b << 21);
        long carry6c = s6f >> 21;
        long s7f = s7e + carry6c;
        long s6g = s6f - (carry6c << 21);
        long carry7c = s7f >> 21;
        long s8f = s8e + carry7c;
        long s7g = s7f - (carry7c << 21);
        long carry8c = s8f >> 21;
        long s9e = s9d + carry8c;
        long s8g = s8f - (carry8c << 21);
        long carry9c = s9e >> 21;
        long s10f = s10e + carry9c;
        long s9f = s9e - (carry9c << 21);
        long carry10c = s10f >> 21;
        long s11e = s11d + carry10c;
        long s10g = s10f - (carry10c << 21);
        long carry11c = s11e >> 21;
        long s11f = s11e - (carry11c << 21);
        // A second fold of the limb 11 carry, followed by one last chain, handles what the
        // previous chain pushed out of limb 11. The final carry out of limb 10 is added to limb 11
        // without another fold.
        long s0e = 666643L * carry11c + s0d;
        long s5e = s5d - carry11c * 683901L;
        long carry0c = s0e >> 21;
        long s1e = 470296L * carry11c + s1d + carry0c;
        long s0f = s0e - (carry0c << 21);
        long carry1c = s1e >> 21;
        long s2f = 654183L * carry11c + s2e + carry1c;
        long s1f = s1e - (carry1c << 21);
        long carry2c = s2f >> 21;
        long s3e = s3d - 997805L * carry11c + carry2c;
        long s2g = s2f - (carry2c << 21);
        long carry3c = s3e >> 21;
        long s4f = 136657L * carry11c + s4e + carry3c;
        long s3f = s3e - (carry3c << 21);
        long carry4c = s4f >> 21;
        long s5f = s5e + carry4c;
        long s4g = s4f - (carry4c << 21);
        long carry5c = s5f >> 21;
        long s6h = s6g + carry5c;
        long s5g = s5f - (carry5c << 21);
        long carry6d = s6h >> 21;
        long s7h = s7g + carry6d;
        long s6i = s6h - (carry6d << 21);
        long carry7d = s7h >> 21;
        long s8h = s8g + carry7d;
        long s7i = s7h - (carry7d << 21);
        long carry8d = s8h >> 21;
        long s9g = s9f + carry8d;
        long s8i = s8h - (carry8d << 21);
        long carry9d = s9g >> 21;
        long s10h = s10g + carry9d;
        long s9h = s9g - (carry9d << 21);
        long carry10d = s10h >> 21;
        long s10i = s10h - (carry10d << 21);
        long s11g = s11f + carry10d;
        // Twelve 21-bit limbs make 252 bits spread over 32 bytes. Where a limb ends inside a byte,
        // its top bits are OR-ed with the next limb's low bits, so byte 2 holds bits 16 to 20 of
        // limb 0 and bits 0 to 2 of limb 1.
        return new byte[]{(byte) (int) s0f, (byte) (int) (s0f >> 8), (byte) (int) (s0f >> 16 | s1f << 5),
                (byte) (int) (s1f >> 3), (byte) (int) (s1f >> 11), (byte) (int) (s1f >> 19 | s2g << 2),
                (byte) (int) (s2g >> 6), (byte) (int) (s2g >> 14 | s3f << 7), (byte) (int) (s3f >> 1),
                (byte) (int) (s3f >> 9), (byte) (int) (s3f >> 17 | s4g << 4), (byte) (int) (s4g >> 4),
                (byte) (int) (s4g >> 12), (byte) (int) (s4g >> 20 | s5g << 1), (byte) (int) (s5g >> 7),
                (byte) (int) (s5g >> 15 | s6i << 6), (byte) (int) (s6i >> 2), (byte) (int) (s6i >> 10),
                (byte) (int) (s6i >> 18 | s7i << 3), (byte) (int) (s7i >> 5), (byte) (int) (s7i >> 13),
                (byte) (int) s8i, (byte) (int) (s8i >> 8), (byte) (int) (s8i >> 16 | s9h << 5),
                (byte) (int) (s9h >> 3), (byte) (int) (s9h >> 11), (byte) (int) (s9h >> 19 | s10i << 2),
                (byte) (int) (s10i >> 6), (byte) (int) (s10i >> 14 | s11g << 7), (byte) (int) (s11g >> 1),
                (byte) (int) (s11g >> 9), (byte) (int) (s11g >> 17)};
    }

    /**
     * Returns 1.0 for any pair of arguments.
     */
    public float scaleFactor(float first, float second) {
        return 1.0f;
    }

    public void onRouteUnselected(MediaRouter.RouteInfo route, MediaRouter.RouteInfo otherRoute) {
    }

    /**
     * Throws ClassCastException for anything that is not an a4_2, and otherwise returns its field
     * a.
     */
    @Override
    public String c(Object item) {
        return ((a4_2) item).a;
    }

    public void onRouteChanged(MediaRouter.RouteInfo route, MediaRouter.RouteInfo otherRoute, int type) {
    }

    @Override
    public Object convert(Object input) {
        // Mode 0 builds the RouteDetails first and then sorts the item's children in place with
        // RouteComparator(0).
        switch (mode) {
            case 0:  {
                RecognizedItem item = (RecognizedItem) input;
                String text = item.text;
                Rect rect = item.bounds;
                ArrayList points = item.points;
                String language = item.language;
                RouteDetails details = new RouteDetails(text, rect, points, language, null);
                RouteComparator comparator = new RouteComparator(0);
                Collections.sort(item.children, comparator);
                return details;
            }
            default: {
                // The corner points come from the block's box, and the bounding Rect is computed
                // from those corners.
                RecognizedBlock block = (RecognizedBlock) input;
                List corners = PointMath.toCorners(block.box);
                String text = block.text;
                // Null or empty text becomes an empty string, and a null or empty language becomes
                // und, the BCP 47 tag for an undetermined language.
                String blockText = TextUtils.isEmpty(text) ? "" : text;
                Rect rect = PointMath.boundingRect(corners);
                String language = block.language;
                String languageTag = TextUtils.isEmpty(language) ? "und" : language;
                float x = block.box.x;
                Detail detail = Details.DEFAULT;
                Stage step = Stage.INSTANCE;
                return new RouteInfo(blockText, rect, corners, languageTag, null);
            }
        }
    }

    /**
     * A route that is a Cast device goes to CastDiscoveryManager, which makes its renderer.
     */
    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        // getFromBundle returns null when the route's extras carry no Cast device, so such routes
        // are skipped. Every route is also skipped while no manager instance exists.
        CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
        if (castDevice != null && CastDiscoveryManager.instance != null) {
            CastDiscoveryManager.instance.addDevice(castDevice, router, route);
        }
    }

    public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route, int type, MediaRouter.RouteInfo otherRoute) {
        Log.d("CastDiscoverymanager", "onRouteSelected " + route);
        Log.d("CastDiscoverymanager", "onRouteSelected " + route);
        Log.d("CastDiscoverymanager", "onRouteSelected " + route);
    }

    @Override
    public SelectionResult selectModule(Context context, String name, IVersions versions) throws LoadingException {
        // When both versions are zero, neither branch assigns selection, so it keeps the value
        // SelectionResult starts with. Unlike the policy in CalendarItemStyle, a non-zero remote
        // version wins here even when the local version is higher.
        SelectionResult result = new SelectionResult();
        // The remote version is checked first. If it is non-zero, the result is 1 and the local
        // version is never read, so result.localVersion keeps its initial value. The result is -1
        // only when the remote version is zero and the local one is not.
        if ((result.remoteVersion = versions.zzb(context, name, true)) != 0) {
            result.selection = 1;
        } else if ((result.localVersion = versions.zza(context, name)) != 0) {
            result.selection = -1;
        }
        return result;
    }
}
