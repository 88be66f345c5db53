// Stand-in for firebase-common's platform-info extractors (private lambdas of FirebaseCommonRegistrar):
// what the app reports as its target and minimum SDK, device platform and installer, which
// app.core.ConvertingCallback's extractor modes give.
package app.core

import android.content.Context
import android.content.pm.PackageManager

object CommonRegistrarExtractors {
    @JvmStatic fun targetSdk(context: Context) = context.applicationInfo?.targetSdkVersion?.toString() ?: ""

    @JvmStatic fun minSdk(context: Context) = context.applicationInfo?.minSdkVersion?.toString() ?: ""

    @JvmStatic fun platform(context: Context): String {
        val pm = context.packageManager
        return when {
            pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) -> "tv"
            pm.hasSystemFeature(PackageManager.FEATURE_WATCH) -> "watch"
            pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE) -> "auto"
            pm.hasSystemFeature(PackageManager.FEATURE_EMBEDDED) -> "embedded"
            else -> ""
        }
    }

    @JvmStatic fun installer(context: Context) =
        context.packageManager.getInstallerPackageName(context.packageName)?.replace('/', '_') ?: ""
}
