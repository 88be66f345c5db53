// Stand-ins for Connect SDK's lgcast TimerUtil and ProgressUtil (Connect SDK isn't served): a
// timer's listener and a progress indicator that a timeout dismisses, as the copied lambda in
// camera.pipeline.MultiCallback calls them.
package com.connectsdk.service.webos.lgcast.common.utils

class TimerUtil {
    fun interface TimerListener {
        fun onTime()
    }
}

class ProgressUtil {
    fun interface DismissListener {
        fun onDismiss()
    }

    @JvmField var showing = true

    companion object {
        /** The timer ran out: [progress] is hidden and [listener] told. */
        @JvmStatic fun dismissOnTimeout(progress: ProgressUtil?, listener: DismissListener?) {
            progress?.showing = false
            listener?.onDismiss()
        }
    }
}
