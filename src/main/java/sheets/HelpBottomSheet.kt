package sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The help sheets' base: a bottom sheet whose view hooks drop the saved state, as the app's
 * BaseFragment does.
 */
abstract class HelpBottomSheet : BottomSheetDialogFragment() {

    /**
     * Saved state is dropped; subclasses override the two-argument hook instead.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateView(inflater, container)

    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? =
        super.onCreateView(inflater, container, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hook runs after super, so the view is already set on the fragment.
        onViewCreated(view)
    }

    open fun onViewCreated(view: View) {}
}
