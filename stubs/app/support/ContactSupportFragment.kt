// Stand-ins for a library fragment and the fragment it adds under its tag (app.cast2.DispatchRunnable,
// kind 5); their library isn't known.
package app.support

import androidx.fragment.app.Fragment

open class ContactSupportFragment : Fragment() {
    @JvmField var F0: String? = null
}

class ContactSupportFragmentFactory : Fragment()
