// Stand-in for AdMob's event builder (play-services-ads is served here only as an empty shell): an
// event with its code and bytes, committed to its logger.
package events

import com.google.android.gms.internal.ads.Ws

class EventRecord(val logger: Ws, val bytes: ByteArray) {
    var code = 0

    fun commit() {
        logger.events.add(this)
    }
}
