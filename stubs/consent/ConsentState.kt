// Stand-ins for the UMP consent SDK's internals that HomeFragment reaches (the UMP SDK isn't served):
// the app's consent runtime, its provider of the consent information, and that information with its
// store. No consent server can be reached here: an update finds consent required while no status is
// stored, as for a user who has not consented yet; a stored status stays.
package consent

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters

class ConsentRuntime private constructor(context: Context) {
    @JvmField val informationProvider = InformationProvider(ConsentState(ConsentStore(context)))

    companion object {
        @JvmStatic fun from(context: Context) = ConsentRuntime(context.applicationContext)
    }
}

class InformationProvider(private val information: ConsentState) {
    fun get() = information
}

/** The stored consent: "consent_status" is 0 unknown, 1 not required, 2 required, 3 obtained. */
class ConsentStore(context: Context) {
    @JvmField val preferences: SharedPreferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE)
}

class ConsentState(@JvmField val store: ConsentStore) : ConsentInformation {
    @JvmField val lock = Any()
    @JvmField var infoRequested = false

    override fun requestConsentInfoUpdate(
        activity: Activity, params: ConsentRequestParameters,
        onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener
    ) {
        synchronized(lock) { infoRequested = true }
        if (store.preferences.getInt("consent_status", 0) == 0) {
            store.preferences.edit().putInt("consent_status", 2).commit()
        }
        MainThread.handler.post { onSuccess.onConsentInfoUpdateSuccess() }
    }
}
