package a5

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * BottomSheetDialogFragment under its shrunk name, with its hooks under theirs: B (onStart),
 * t (onCreateView), D (onViewCreated), v (onDestroyView), l1 (the dialog) and l() (resources).
 */
open class i_2 : BottomSheetDialogFragment() {
    override fun onStart() {
        super.onStart()
        B()
    }

    open fun B() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        t(inflater, container)

    open fun t(inflater: LayoutInflater, group: ViewGroup?): View? = super.onCreateView(inflater, group, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        D(view)
    }

    open fun D(view: View) {}

    override fun onDestroyView() {
        super.onDestroyView()
        v()
    }

    open fun v() {}

    val l1: Dialog? get() = dialog

    fun l(): Resources = resources
}

typealias h_2 = BottomSheetDialog
