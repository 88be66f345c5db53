// Library members under the shrunk names that the PIN scanner's compiled Compose code
// (PinScannerScreenKt) calls them by: the composer's group, slot and node calls, the modifier's then,
// the theme's shapes and typography, the box scope's align, ML Kit's logging names, Spacer and
// stringResource. Each hands on to the served library.
@file:OptIn(InternalComposeApi::class)

package app.applist

import androidx.activity.result.ActivityResultRegistryOwner
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.google.android.gms.internal.mlkit_vision_text_common.zzuc
import com.google.android.gms.internal.mlkit_vision_text_common.zzun
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import u0.call

fun Composer.S(key: Int): Composer = startRestartGroup(key)

fun Composer.e(value: Any?): Boolean = changed(value)

fun Composer.g(value: Any?): Boolean = changedInstance(value)

fun Composer.z(): Boolean = skipping

fun Composer.M() = skipToGroupEnd()

fun Composer.t(): ScopeUpdateScope? = endRestartGroup()

fun <T> Composer.j(local: CompositionLocal<T>): T = consume(local)

fun Composer.R(key: Int) = startReplaceableGroup(key)

fun Composer.H(): Any? = rememberedValue()

fun Composer.d0(value: Any?) = updateRememberedValue(value)

fun Composer.r(node: Boolean) = if (node) endNode() else endReplaceableGroup()

fun Composer.m() = currentCompositionLocalMap

fun Composer.U() = startReusableNode()

fun <T> Composer.l(factory: () -> T) = createNode(factory)

fun Composer.g0() = useNode()

fun <V, T> Composer.b(value: V, block: T.(V) -> Unit) = apply(value, block)

val Composer.P: Int get() = compoundKeyHash

val Composer.O: Boolean get() = inserting

/** The block that recomposes the scope. */
var ScopeUpdateScope.d: (Composer, Int) -> Unit
    get() = throw UnsupportedOperationException("write-only")
    set(block) = updateScope(block)

fun Modifier.e(other: Modifier): Modifier = then(other)

val Shapes.b get() = small

val Typography.k get() = bodyMedium

fun ActivityResultRegistryOwner.c() = activityResultRegistry

fun BoxScope.a(modifier: Modifier, alignment: Alignment) = modifier.align(alignment)

fun TextRecognizerOptionsInterface.b(): String = loggingLibraryName

typealias T7_2 = zzuc

object V7_2 {
    fun a(libraryName: String): T7_2 = zzun.zzb(libraryName)
}

object K4_2 {
    fun a(modifier: Modifier, composer: Composer) = call(composer) { Spacer(modifier) }
}

object r0_2 {
    fun a(id: Int, composer: Composer): String = call(composer) { stringResource(id) }
}
