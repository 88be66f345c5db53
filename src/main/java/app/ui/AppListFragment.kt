/*
 * Binds the app list screen. It checks that the title and list views exist and builds the binding
 * from the list. It observes the renderer manager's live data, then fills a vertical RecyclerView
 * with a sorted copy of the active renderer's app infos. When no renderer is active, it asks a
 * HomeActivity host to show its home fragment but still finishes binding, with no adapter. A
 * missing view ends in a NullPointerException naming the resource that was not found.
 */
package app.ui

import app.utils.FragmentUtils
import androidx.viewbinding.ViewBindings
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.evvivia.BaseHomeFragment
import app.purchase.list.CallbackObserver
import app.purchase.list.ProductListAdapter
import com.dornetor.controlmeister.ui.home.HomeActivity
import app.discovery.RendererManager
import com.dornetor.controlmeister.R

class AppListFragment() : BaseHomeFragment(R.layout.app_list) {
    var columnCount = 0
    var appList = MutableLiveData<Any?>()
    lateinit var binding: AppListBinding

    override fun bindViews(view: View) {
        // missingId always holds the view being checked, so the exception names the first missing
        // one: appListTitle if the title is absent, or appList if only the list is absent.
        var missingId = R.id.appListTitle
        // The title is only checked for presence; it is not kept in the binding.
        if (ViewBindings.findChildViewById(view, R.id.appListTitle) as TextView? != null) {
            missingId = R.id.appList
            val recyclerView = ViewBindings.findChildViewById(view, R.id.appList) as RecyclerView?
            if (recyclerView != null) {
                view as ConstraintLayout
                binding = AppListBinding(recyclerView)

                arguments?.getInt("column-count")

                // The cast lets the observer be attached with viewLifecycleOwner, so it is removed
                // when the view is destroyed.
                val selection = RendererManager.getInstance().liveData as MutableLiveData<Any?>?
                selection?.observe(viewLifecycleOwner, CallbackObserver(FragmentCallback(6, this), 1))

                // Binding goes on after showHomeFragment(); in that case appList keeps its empty
                // MutableLiveData.
                if (RendererManager.activeRenderer() == null) {
                    val homeActivity = activityHost() as? HomeActivity
                    homeActivity?.showHomeFragment()
                }

                // The renderer's list replaces the field's LiveData and is read once below rather
                // than observed, so the adapter gets the items present at bind time.
                RendererManager.activeRenderer()?.let { appList = it.getAppInfos() }
                // When the value is null, the adapter is null and the list shows nothing.
                val apps = appList.distinctUntilChanged().value as List<*>?
                val adapter = apps?.let {
                    Log.d("AppListFragment", "app list size=${it.size}")
                    ProductListAdapter(
                        App.sort(it, OrderComparator(9)),
                        ItemClickListener(5, this),
                        1
                    ).also {
                        // The fragment registers itself as host on the adapter.
                        it.host = this
                    }
                }

                // The list scrolls vertically and in normal order, because reverseLayout is false.
                binding.appList.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
                binding.appList.setAdapter(adapter)

                // setupView runs only while activityHost() returns non-null.
                if (activityHost() != null) {
                    FragmentUtils.setupView(requireView())
                }
                // The early return is the only way to skip the exception below.
                return
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
