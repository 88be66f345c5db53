/*
 * Handles four unrelated jobs, chosen by the constructor, which decides what the four untyped
 * fields hold: an async call queue, an action mode callback adapter, a route descriptor builder,
 * or an image callback that adds an app to a renderer's list. Each method casts the fields to the
 * types one constructor stored, so calling it on an instance built by another constructor throws
 * ClassCastException. In the queue role, finishedAsync and finished remove a call and then run
 * promoteReadyCalls, which moves ready calls to running under the lock and executes them outside
 * it.
 */
package app.cast2

import actionmode.ActionModeWrapper
import androidx.appcompat.view.ActionMode as SupportActionMode
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemWrapperICS as MenuItemWrapper
import androidx.appcompat.view.menu.MenuWrapperICS as MenuWrapper
import androidx.collection.ArrayMap
import androidx.core.internal.view.SupportMenuItem as MenuItemImpl
import androidx.mediarouter.media.MediaRouteDescriptor as RouteBundle
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.dornetor.controlmeister.model.TVAppModel
import connection.AsyncCall
import okhttp3.internal.threadFactory as NamedThreadFactory
import java.io.InterruptedIOException
import java.io.Serializable
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class Dispatcher : BitmapCallback {

  /** Ready calls; also the context, the group member ids or a title. */
  @JvmField var readyCalls: Any? = null

  /** Running calls; also the action mode wrappers, the control filters or an id. */
  @JvmField var runningCalls: Serializable? = null

  /** Running synchronous calls; also the menus, the allowed packages or the renderer. */
  @JvmField var runningSyncCalls: Any? = null

  /** Executor, created lazily; also the action mode callback, the bundle or a fallback image url. */
  @JvmField var executorService: Any? = null

  /**
   * Call-queue role: the queue methods cast the three fields to these deques, and executorService
   * stays null until promoteReadyCalls first needs a thread pool.
   */
  constructor() {
    readyCalls = ArrayDeque<AsyncCall>()
    runningCalls = ArrayDeque<AsyncCall>()
    runningSyncCalls = ArrayDeque<Any?>()
  }

  /**
   * Action-mode role: the wrapper list grows through getActionModeWrapper, the map caches one menu
   * wrapper per MenuBuilder, and the callback receives only wrapped objects.
   */
  constructor(context: Context?, callback: ActionMode.Callback?) {
    readyCalls = context
    executorService = callback
    runningCalls = ArrayList<ActionModeWrapper?>()
    runningSyncCalls = ArrayMap<Any?, Any?>(0)
  }

  constructor(id: String?, name: String?) {
    readyCalls = ArrayList<String>()
    runningCalls = ArrayList<IntentFilter>()
    runningSyncCalls = HashSet<String>()
    val bundle = Bundle()
    executorService = bundle
    // The bundle is already stored before these checks, so a null name leaves an instance with an
    // id but no name only if the exception is caught.
    if (id == null) {
      throw NullPointerException("id must not be null")
    }
    bundle.putString("id", id)
    if (name == null) {
      throw NullPointerException("name must not be null")
    }
    bundle.putString("name", name)
  }

  /**
   * Image-callback role: a null fallbackImageUrl means a failed download is not retried.
   */
  constructor(renderer: ConnectSdkRenderer, fallbackImageUrl: String?, title: String?, id: String?) {
    runningSyncCalls = renderer
    executorService = fallbackImageUrl
    readyCalls = title
    runningCalls = id
  }

  /**
   * The empty collections made first are replaced by copies of the descriptor's, so
   * addControlFilters and build work on copies and leave the descriptor's lists alone.
   */
  constructor(descriptor: RouteBundle) {
    readyCalls = ArrayList<String>()
    runningCalls = ArrayList<IntentFilter>()
    runningSyncCalls = HashSet<String>()
    executorService = Bundle(descriptor.asBundle())
    readyCalls = ArrayList(descriptor.groupMemberIds)
    runningCalls = ArrayList(descriptor.controlFilters)
    runningSyncCalls = HashSet(descriptor.allowedPackages)
  }

  /**
   * A null bitmap with a fallback url starts one retry whose own fallback is null. If that retry
   * also fails, it reaches the model step with a null bitmap. A null title or id throws at the
   * model step.
   */
  override fun onBitmapLoaded(bitmap: Bitmap?) {
    val id = runningCalls as String?
    val renderer = runningSyncCalls as ConnectSdkRenderer
    val title = readyCalls as String?
    if (bitmap == null) {
      val fallbackUrl = executorService as String?
      if (fallbackUrl != null) {
        Log.d("ConnectSDKRenderer", "getting large image failed for $title")
        // Retry once with the fallback url; a second failure is stored without an image.
        val retry = Dispatcher(renderer, null, title, id)
        ImageDownloadTask(retry).execute(fallbackUrl)
        return
      }
    }
    val model = TVAppModel(bitmap, title!!, id!!)
    renderer.appList.add(model)
    renderer.channelLiveData.postValue(renderer.appList)
  }

  fun addControlFilters(filters: ArrayList<IntentFilter?>?) {
    if (filters == null) {
      throw IllegalArgumentException("filters must not be null")
    }
    // Null entries are skipped, and a filter that contains reports as present is not added a
    // second time.
    if (!filters.isEmpty()) {
      for (filter in filters) {
        if (filter != null) {
          val controlFilters = runningCalls as ArrayList<IntentFilter>
          if (!controlFilters.contains(filter)) {
            controlFilters.add(filter)
          }
        }
      }
    }
  }

  fun build(): RouteBundle {
    val controlFilters = ArrayList<IntentFilter>(runningCalls as ArrayList<IntentFilter>)
    // The stored bundle itself is written to, so each build call overwrites the same three keys
    // with fresh copies of the current collections.
    val bundle = executorService as Bundle
    bundle.putParcelableArrayList("controlFilters", controlFilters)
    bundle.putStringArrayList("groupMemberIds", ArrayList<String>(readyCalls as ArrayList<String>))
    bundle.putStringArrayList("allowedPackages", ArrayList<String>(runningSyncCalls as HashSet<String>))
    return RouteBundle.fromBundle(bundle)!!
  }

  /** Removes a finished call and promotes ready calls. */
  fun finished(calls: ArrayDeque<Any?>, call: Any?) {
    // The lock covers only the removal, because promoteReadyCalls takes the same lock itself.
    synchronized(this) {
      if (!calls.remove(call))
        // Reached when a call is finished twice or was never added to this deque.
        throw AssertionError("Call wasn't in-flight!")
    }
    promoteReadyCalls()
  }

  /** Marks an async call as no longer running. */
  fun finishedAsync(call: AsyncCall) {
    // The per-host count drops before promotion runs, so a ready call waiting on the same host can
    // take the freed slot.
    call.callsPerHost.decrementAndGet()
    finished(runningCalls as ArrayDeque<Any?>, call)
  }

  fun getActionModeWrapper(mode: SupportActionMode?): ActionModeWrapper {
    val wrappers = runningCalls as ArrayList<ActionModeWrapper?>
    val size = wrappers.size
    for (i in 0 until size) {
      val wrapper = wrappers[i]
      // Mode matching uses identity, so the same mode always gets its first wrapper back. No
      // method shown here removes wrappers from the list.
      if (wrapper != null && wrapper.wrappedMode === mode) {
        return wrapper
      }
    }
    val wrapper = ActionModeWrapper(readyCalls as Context?, mode)
    wrappers.add(wrapper)
    return wrapper
  }

  fun onActionItemClicked(mode: SupportActionMode?, item: MenuItem?): Boolean {
    val wrapper = getActionModeWrapper(mode)
    // Item wrappers are made anew on each click, while menu wrappers are cached.
    val itemWrapper = MenuItemWrapper(readyCalls as Context?, item as MenuItemImpl?)
    return (executorService as ActionMode.Callback).onActionItemClicked(wrapper, itemWrapper)
  }

  fun onCreateActionMode(mode: SupportActionMode?, menuBuilder: MenuBuilder?): Boolean {
    val wrapper = getActionModeWrapper(mode)
    val menus = runningSyncCalls as ArrayMap<Any?, Any?>
    var menu = menus.get(menuBuilder) as Menu?
    if (menu == null) {
      menu = MenuWrapper(readyCalls as Context?, menuBuilder)
      menus.put(menuBuilder, menu)
    }
    return (executorService as ActionMode.Callback).onCreateActionMode(wrapper, menu)
  }

  fun promoteReadyCalls() {
    val executableCalls = ArrayList<AsyncCall>()
    // Calls are chosen under the lock and executed after it is released, so a slow execute never
    // blocks other threads from finishing calls.
    synchronized(this) {
      val iterator = (readyCalls as ArrayDeque<AsyncCall>).iterator()
      // Promote while fewer than 64 calls run in total and fewer than 5 per host.
      while (iterator.hasNext()) {
        val asyncCall = iterator.next()
        // The total limit ends the scan. A call whose host already has 5 running is skipped but
        // stays ready, so a later call to another host can still be promoted ahead of it.
        if ((runningCalls as ArrayDeque<AsyncCall>).size >= 64) {
          break
        }
        if (asyncCall.callsPerHost.get() < 5) {
          iterator.remove()
          asyncCall.callsPerHost.incrementAndGet()
          executableCalls.add(asyncCall)
          (runningCalls as ArrayDeque<AsyncCall>).add(asyncCall)
        }
      }
    }
    val size = executableCalls.size
    for (i in 0 until size) {
      val asyncCall = executableCalls[i]
      val executor = synchronized(this) {
        if (executorService == null) {
          // No core threads, an unbounded maximum and a SynchronousQueue mean each handed-off call
          // gets its own thread at once, and idle threads end after 60 seconds.
          executorService = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS,
              SynchronousQueue<Runnable>(), NamedThreadFactory("OkHttp Dispatcher", false))
        }
        executorService as ThreadPoolExecutor
      }
      val call = asyncCall.call
      var success = false
      try {
        executor.execute(asyncCall)
        success = true
      } catch (e: RejectedExecutionException) {
        val ioException = InterruptedIOException("executor rejected")
        ioException.initCause(e)
        call.noMoreExchanges(ioException)
        asyncCall.responseCallback.onFailure(call, ioException)
      } finally {
        // Failure goes back through the client's dispatcher, which undoes the host count and
        // running entry and promotes again.
        if (!success) {
          call.client.dispatcher.finishedAsync(asyncCall)
        }
      }
    }
  }
}
