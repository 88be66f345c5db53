// Stand-ins for the UMP consent SDK's internal object graph (the UMP SDK isn't served): the types the
// copied providers in app.core2.MultiHolder (kind 1 and the component builder) cast to and build.
package consent

import android.app.Application
import android.os.Handler
import android.os.Looper
import compat.FormSettings
import java.util.concurrent.Executor

interface AppConfig
interface ConsentStorage
interface ConsentInfoSource
interface RequestFactory
interface ConsentLoader

/** Loads consent forms for [application]. */
class FormLoader(
    @JvmField val application: Application, @JvmField val storage: ConsentStorage,
    @JvmField val infoSource: ConsentInfoSource, @JvmField val requestFactory: RequestFactory,
    @JvmField val settings: FormSettings
)

/** The consent component: what it reads, where it runs and how it loads. */
class CompositeHolder(
    @JvmField val application: Application, @JvmField val storage: ConsentStorage,
    @JvmField val handler: Handler, @JvmField val executor: Executor, @JvmField val loader: ConsentLoader,
    @JvmField val params: Any?, @JvmField val formLoader: FormLoader, @JvmField val infoSource: ConsentInfoSource,
    @JvmField val kind: Int
)

/** The main thread's handler and an executor that posts to it. */
object MainThread {
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val executor = Executor { handler.post(it) }
}
