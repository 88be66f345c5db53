// Stand-in for AdMob's runtime singleton (play-services-ads is served here only as an empty shell):
// the clock it times ad events with.
package adsruntime

import com.google.android.gms.common.util.Clock
import com.google.android.gms.common.util.DefaultClock

class AdsRuntime(val clock: Clock) {
    companion object {
        @JvmField
        var instance = AdsRuntime(DefaultClock.getInstance())
    }
}
