// Stand-ins for the receiver and argument types of a copied library lambda (app.camera.CameraTask,
// kind 0) whose library isn't known: only the called member.
package app.json

import app.core.ConfigOptions
import app.options.CalloutAdapter

fun interface JsonParser {
    fun processEntry(key: ConfigOptions, value: ConfigOptions, source: CalloutAdapter, callback: CalloutAdapter, entry: Map.Entry<*, *>)
}
