// Stand-in for AdMob's timing helpers (play-services-ads is served here only as an empty shell): the
// time of an ad event, kept in the request's extras under the event's key.
package adsutil

import android.os.Bundle
import com.google.android.gms.common.util.Clock

object BundleUtils {
    @JvmStatic
    fun keyFor(event: Int) = "event_$event"

    @JvmStatic
    fun record(clock: Clock, extras: Bundle, key: String) {
        extras.putLong(key, clock.currentTimeMillis())
    }
}
