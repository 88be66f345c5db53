package observers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * The app's base Fragment. The app's fragments override the shorter hooks below; the real
 * Fragment callbacks call super and then reach them.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int = 0) : Fragment(layoutId) {

    /**
     * savedInstanceState is dropped here, so subclasses that override the shorter hook never
     * receive it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateView(inflater, container)

    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? =
        super.onCreateView(inflater, container, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs before the hook so that the view is already attached when subclasses bind
        // their views.
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    open fun onViewCreated(view: View) = bindViews(view)

    open fun bindViews(view: View) {}

    override fun onResume() {
        super.onResume()
        afterResume()
    }

    open fun afterResume() {}

    /**
     * Both forms return null once the fragment is detached.
     */
    val activityHost: FragmentActivity? get() = activity

    fun activityHost(): FragmentActivity? = activity

    /**
     * Throws if the fragment is not attached to a manager.
     */
    fun requireManager(): FragmentManager = parentFragmentManager

    fun contextOrNull() = context
}
