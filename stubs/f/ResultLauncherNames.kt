// activity-compose's rememberLauncherForActivityResult pieces under the shrunk names of the PIN
// scanner's compiled Compose code, which the library keeps internal or private: the launcher holder
// (a_2), the launcher (e_2), the effect that registers it (b_2), the key maker (c_2.k) and the registry
// owner's composition local (d_2.a; none is provided, so the context's owner is used).
package f

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.core.app.ActivityOptionsCompat
import java.util.UUID

/** Holds the registered launcher. */
class a_2 {
    var launcher: ActivityResultLauncher<Any?>? = null

    fun launch(input: Any?, options: ActivityOptionsCompat?) =
        launcher?.launch(input, options) ?: throw IllegalStateException("Launcher has not been initialized")

    fun unregister() = launcher?.unregister() ?: throw IllegalStateException("Launcher has not been initialized")
}

/** The camera permission's launcher (ManagedActivityResultLauncher's work), through [holder]. */
class e_2(private val holder: a_2) : ActivityResultLauncher<Any?>() {
    override fun launch(input: Any?, options: ActivityOptionsCompat?) = holder.launch(input, options)

    override fun unregister(): Unit = throw UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult")

    /**
     * Fixed to RequestPermission here; the library returns the contract it was given.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getContract() = ActivityResultContracts.RequestPermission() as ActivityResultContract<Any?, *>
}

/** Registers the launcher under [key] while composed; its results go to the latest callback. */
class b_2(
    private val holder: a_2, private val registry: ActivityResultRegistry, private val key: String,
    private val contract: ActivityResultContract<*, *>, private val onResult: Any,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?): Any? {
        holder.launcher = registry.register(key, contract as ActivityResultContract<Any?, Any?>) {
            ((onResult as State<*>).value as (Any?) -> Any?)(it)
        }
        return (scope as DisposableEffectScope).onDispose { holder.unregister() }
    }
}

object c_2 {
    @JvmField val k: () -> Any = { UUID.randomUUID().toString() }
}

object d_2 {
    @JvmField val a = compositionLocalOf<ActivityResultRegistryOwner?> { null }
}
