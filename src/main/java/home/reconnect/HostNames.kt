package home.reconnect

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

// ReconnectingFragment reaches its host (the activity, as Fragment.host) under these names.

/** The host activity's fragment manager. */
fun Any.fragmentManager(): FragmentManager = (this as FragmentActivity).supportFragmentManager

/** An intent from the host activity to [target]. */
fun Intent(host: Any, target: Class<*>) = Intent(host as Context, target)
