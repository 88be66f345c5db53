package app.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.cast2.BaseRenderer
import app.discovery.RendererManager
import app.purchase.list.ProductListAdapter
import com.dornetor.controlmeister.model.TVAppModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

// The bindings and callbacks of the TV-apps list, the apps sheet and the keyboard.

/** The views of app_list: the list of the TV's apps. */
class AppListBinding(val appList: RecyclerView)

/** The views of apps_sheet: its grid of the TV's apps and its close button. */
class AppsBottomSheetBinding(val root: LinearLayout, val recyclerView: RecyclerView, val imageButton: ImageButton)

/** The views of fragment_keyboard: the text field, its edit text and the send text. */
class KeyboardBinding(val inputLayout: TextInputLayout, val editText: TextInputEditText, val textView: TextView, val kind: Int)

/** A change of the picked TV (kind 6) shows the new TV's apps in the list. */
class FragmentCallback(val kind: Int, val fragment: AppListFragment) : (Any?) -> Any? {
    /**
     * Anything but a renderer with a loaded app list returns early, leaving the current adapter in
     * place.
     */
    override fun invoke(renderer: Any?): Any? {
        val apps = (renderer as? BaseRenderer)?.getAppInfos()?.value as List<*>? ?: return null
        // bindViews sets binding before it registers this observer, so the lateinit read holds.
        fragment.binding.appList.adapter = ProductListAdapter(App.sort(apps, OrderComparator(9)), ItemClickListener(5, fragment), 1)
        return null
    }
}

/** Sorts the TV's apps. */
object App {
    /**
     * The list cast is unchecked: a wrong element type fails only when the comparator reaches it.
     */
    @Suppress("UNCHECKED_CAST")
    fun sort(apps: List<*>, comparator: Comparator<TVAppModel>): List<TVAppModel> = (apps as List<TVAppModel>).sortedWith(comparator)
}

/** Orders the TV's apps by title, in the list (kind 9) and the sheet (kind 10). */
class OrderComparator(val kind: Int) : Comparator<TVAppModel> {
    /**
     * Case is ignored; equal titles keep their input order, as sortedWith is stable.
     */
    override fun compare(a: TVAppModel, b: TVAppModel) = a.title.compareTo(b.title, ignoreCase = true)
}

/**
 * A tap on one of the TV's apps launches it on the picked TV; in the sheet (kind 6) the sheet
 * closes too.
 */
class ItemClickListener(val kind: Int, val fragment: Fragment) : (TVAppModel) -> Unit {
    override fun invoke(app: TVAppModel) {
        // With no picked TV nothing launches, but the sheet still closes.
        RendererManager.activeRenderer()?.launchItem(app)
        if (kind == 6) (fragment as AppsBottomSheetFragment).dismiss()
    }
}

/**
 * Sends what is typed in the keyboard's field to the picked TV as it is typed; each character
 * taken away sends DELETE.
 */
class SessionTextWatcher(val kind: Int, val fragment: KeyboardFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val renderer = RendererManager.activeRenderer() ?: return
        // Removing three characters (before 3, count 0) sends three DELETEs; when count is at
        // least before, none are sent.
        repeat(before - count) { renderer.sendText("DELETE") }
        // Only the added tail is sent: typing "c" after "ab" gives start 2, before 0, count 1, so
        // "c".
        if (count > before) renderer.sendText(s.substring(start + before, start + count))
    }

    override fun afterTextChanged(s: Editable?) {}
}
