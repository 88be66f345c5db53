/*
 * Renders a camera-based PIN scanner by calling the Compose Composer directly, where every start
 * group call must be matched by its end call in reverse order to keep the slot table aligned.
 * PinCodeScanner remembers a text state and a permission state, and registers a permission
 * launcher through the nearest ActivityResultRegistry. Without the permission it shows a button
 * that requests it. Once the permission is granted, it extracts a PIN from the remembered text,
 * reports it to the caller and shows CameraScannerView. CameraScannerView remembers a camera
 * provider future, a Latin text recognizer and a single-thread executor, hands them and the shared
 * text state to CameraPreviewFactory, and overlays ScanHintBox at the bottom.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class, ExperimentalComposeUiApi::class, InternalComposeApi::class)

package app.applist

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.Futures
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalShapes
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.cast3.CameraPreviewFactory
import app.cast3.ScanButtonContent
import com.dornetor.controlmeister.R
import com.google.accompanist.permissions.PermissionStatus
import com.google.android.gms.internal.mlkit_vision_text_common.zzuc
import com.google.android.gms.internal.mlkit_vision_text_common.zzun
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.FunctionReference

fun ScanHintBox(modifier: Modifier, composer: Composer, n: Int) {
    composer.startRestartGroup(1987444069)
    // Bits 1-2 of n describe the modifier; it is compared only when the caller left them clear,
    // giving 4 if it changed and 2 if not.
    val dirty = if ((n and 6) == 0) (composer.changed(modifier).let { e -> if (e) 4 else 2 } or n) else n
    // Skips only when the modifier is unchanged and bit 0 is clear: n = 0 with the same modifier
    // gives dirty 2 and skips, while the restart lambda's n or 1 gives dirty 3 or 5 and forces the
    // body to run.
    if ((dirty and 3) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val fillMaxWidth: FillElement = androidx.compose.foundation.layout.c_2.a
        // A full-width frame 70 dp tall with a 1 dp white border in the theme's small shape,
        // followed by a 16 dp spacer and the centered white hint text.
        val frameModifier = modifier.then(fillMaxWidth).height(70.dp)
        val color = Color.White
        val shape = (composer.consume(LocalShapes) as Shapes).small
        val brush = SolidColor(color)
        h0.l.a(frameModifier.then(BorderModifierNodeElement(1.dp, brush, shape)), composer, 0)
        K4_2.a(Modifier.height(16.dp), composer)
        s0.C0_2.b(r0_2.a(R.string.scan_image_hint, composer), modifier.then(fillMaxWidth), color, 0L, 0L, TextAlign.Center, 0L, 0, false, 0, 0, null, (composer.consume(LocalTypography) as Typography).bodyMedium, composer, 384, 0, 65016)
    }
    // A non-null scope means the runtime can recompose this group on its own by calling the lambda
    // registered below.
    val scop = composer.endRestartGroup()
    if (scop != null) {
        // Recomposes this box with the same arguments
        val onFirstCall = { compose: Composer, _: Int ->
            ScanHintBox(modifier, compose, n or 1)
        }
        scop.updateScope(onFirstCall)
    }
}

fun PinCodeScanner(observer: LifecycleOwner, scannedPinCode: (Any?) -> Any?, composer: Composer, n: Int) {
    composer.startRestartGroup(1338378495)
    // Observer and callback are always compared here, giving 4 or 2 for the observer and 32 or 16
    // for the callback, so 18 means both are unchanged.
    val dirty = n or (if (composer.changedInstance(observer)) 4 else 2) or
            if (composer.changedInstance(scannedPinCode)) 32 else 16
    // Mask 19 keeps bit 0 and both unchanged bits; the body runs unless dirty equals 18 while the
    // composer is skipping, so n = 0 with the same arguments gives 18 and skips.
    if ((dirty and 19) != 18 || !composer.skipping) {
        val context = composer.consume(LocalContext) as Context
        composer.startReplaceableGroup(-339697379)
        // The text state is created once with an empty string and kept across recompositions; the
        // same state is handed to CameraScannerView and read below as the recognized text.
        var textSlot: Any? = composer.rememberedValue()
        if (textSlot == Composer.Empty) {
            textSlot = mutableStateOf("", structuralEqualityPolicy())
            composer.updateRememberedValue(textSlot)
        }
        val viewCtx = textSlot as MutableState<Any?>
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(923020361)
        val helper = s3.b_2.a
        composer.startReplaceableGroup(1424240517)
        val permissionContext = composer.consume(LocalContext) as Context
        composer.startReplaceableGroup(-1903070007)
        var permissionStateSlot: Any? = composer.rememberedValue()
        if (permissionStateSlot == Composer.Empty) {
            var searchContext = permissionContext
            // Walks the ContextWrapper chain to the hosting Activity; reaching a context that is
            // not a wrapper ends the search with an exception.
            while (true) {
                if (!(searchContext is ContextWrapper)) throw IllegalStateException("Permissions should be called in the context of an Activity")
                if (searchContext is Activity) { break }
                searchContext = (searchContext as ContextWrapper).baseContext
            }
            permissionStateSlot = s3.a_2(permissionContext, searchContext as Activity)
            // Remembered once, so later changes to the local context do not rebuild the permission
            // state.
            composer.updateRememberedValue(permissionStateSlot)
        }
        val permissionState = permissionStateSlot as s3.a_2
        composer.endReplaceableGroup()
        t6_2.a(permissionState, null, composer, 0)
        val onPermissionsResult = ActivityResultContracts.RequestPermission()
        composer.startReplaceableGroup(-1903069605)
        val stateChanged = composer.changed(permissionState) or composer.changedInstance(helper)
        var resultSlot = composer.rememberedValue()
        // Rebuilt whenever the permission state or helper instance changes; otherwise the stored
        // callback is reused.
        if (stateChanged || resultSlot == Composer.Empty) {
            resultSlot = M0.j_2(permissionState, helper, 21)
            composer.updateRememberedValue(resultSlot)
        }
        val scanResult = resultSlot as (Any?) -> Any?
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(-1408504823)
        u0.n_2.H(onPermissionsResult, composer)
        val scanResult2 = u0.n_2.H(scanResult, composer)
        val launcherHolderKey = J4.n_2.a(arrayOf<Any>(), null, f.c_2.k, composer, 6) as String
        composer.startReplaceableGroup(1418020823)
        // The registry owner comes first from the composition local, then from the context chain;
        // if neither yields one, composition fails at the check below.
        var registryOwner = composer.consume(f.d_2.a) as ActivityResultRegistryOwner?
        if (registryOwner == null) {
            var ownerContext = composer.consume(LocalContext) as Context
            while (ownerContext is ContextWrapper) {
                if (ownerContext is ActivityResultRegistryOwner) { registryOwner = ownerContext; break }
                ownerContext = ownerContext.baseContext
            }
        }
        composer.endReplaceableGroup()
        if (registryOwner == null) {
            throw IllegalStateException("No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner")
        }
        val registry = registryOwner.activityResultRegistry
        composer.startReplaceableGroup(-3687241)
        var activityResultLauncherHolder = composer.rememberedValue()
        // The launcher holder and its wrapper are each created once and reused, so the launcher
        // keeps a stable identity across recompositions.
        if (activityResultLauncherHolder == Composer.Empty) {
            activityResultLauncherHolder = f.a_2()
            composer.updateRememberedValue(activityResultLauncherHolder)
        }
        composer.endReplaceableGroup()
        val launcherHolder = activityResultLauncherHolder as f.a_2
        composer.startReplaceableGroup(-3687241)
        var launcherWrapper = composer.rememberedValue()
        if (launcherWrapper == Composer.Empty) {
            launcherWrapper = f.e_2(launcherHolder)
            composer.updateRememberedValue(launcherWrapper)
        }
        composer.endReplaceableGroup()
        val launcher = launcherWrapper as f.e_2
        // A new effect object is built on every pass, but it is stored only when the registry, key
        // or contract changed, or on first composition.
        val registerEffect = f.b_2(launcherHolder, registry, launcherHolderKey, onPermissionsResult, scanResult2)
        composer.startReplaceableGroup(-1239538271)
        composer.startReplaceableGroup(1618982084)
        // Uses non-short-circuit or so each changed call runs every time, keeping the composer's
        // slot reads in a fixed order.
        val y3 = composer.changed(registry) or composer.changed(launcherHolderKey)
        val contractChanged = composer.changed(onPermissionsResult)
        val h3 = contractChanged or y3
        val effectSlot = composer.rememberedValue()
        if (h3 || effectSlot == Composer.Empty) {
            composer.updateRememberedValue(u0.z_2(registerEffect))
        }
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        u0.n_2.d(permissionState, launcher, M0.j_2(permissionState, launcher, 20), composer)
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        // Only the Granted status shows the camera; any other status shows the request button.
        if ((permissionState.c.value as PermissionStatus) == PermissionStatus.Granted) {
            composer.startReplaceableGroup(-1940488762)
            val recognizedText = viewCtx.value as String
            // Pick the first PIN-like number out of the recognized text
            val pinParsedCode = try {
                val regex = "(\\b\\d-\\d-\\d-\\d-\\d-\\d\\b)|(\\b\\d{3}\\b)|(\\b\\d{4}\\b)|(\\b\\d{8}\\b)".toRegex()
                Log.d("REGEX", "extractPinCodeFrom: " + regex.find(recognizedText)?.value)
                regex.find(recognizedText)?.value ?: ""
            } catch (e: Exception) {
                ""
            }
            // Called on every composition while the permission is granted, with an empty string
            // when nothing matches or the regex throws.
            scannedPinCode.invoke(pinParsedCode)
            // Shifting dirty by 6 and masking with 896 moves the observer bits into
            // CameraScannerView's observer slot, so unchanged 2 becomes 128 and changed 4 becomes
            // 256; 3072 marks the text state's slot so that it is not compared there.
            CameraScannerView(null, context, observer, viewCtx, composer, (dirty shl 6) and 896 or 3072)
            composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(-1940251209)
            val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.b
            val horizontalAlignment = Alignment.CenterHorizontally
            val center = Arrangement.Center
            composer.startReplaceableGroup(-483455358)
            val columnMeasurePolicy = h0.q_2.a(center, horizontalAlignment, composer)
            composer.startReplaceableGroup(-1323940314)
            val currentCompositeKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val constructor = ComposeUiNode.Constructor
            // A column that fills the available space with its child centered both ways.
            val modifierFactory = Y0.Q_2.i(fillMaxSize)
            composer.startReusableNode()
            // A fresh node is created on first insertion; afterwards the existing node is reused.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only on insertion or when it differs from the remembered
            // one.
            if (composer.inserting || composer.rememberedValue() != currentCompositeKeyHash) {
                composer.updateRememberedValue(currentCompositeKeyHash)
                composer.apply(currentCompositeKeyHash, setCompositeKeyHash)
            }
            modifierFactory.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            composer.startReplaceableGroup(624203403)
            val permissionChanged = composer.changed(permissionState)
            var requestSlot = composer.rememberedValue()
            // The bound reference to launchPermissionRequest is refreshed only when the permission
            // state changes, and it becomes the click action of the button below.
            if (permissionChanged || requestSlot == Composer.Empty) {
                requestSlot = permissionState::launchPermissionRequest
                composer.updateRememberedValue(requestSlot)
            }
            val launchRequest = requestSlot as FunctionReference
            composer.endReplaceableGroup()
            s0.t_2.a(launchRequest as () -> Unit, null, false, null, null, null, null, null, ScanButtonContent.content, composer, 805306368, 510)
            composer.endReplaceableGroup()
            // Closes the node and the groups in the reverse order they were opened.
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
    } else {
        // Nothing changed, so the previous output stays in place.
        composer.skipToGroupEnd()
    }
    // The lambda below passes n or 1, which sets bit 0, so dirty can never equal 18 and a
    // restarted call always runs its body.
    val scop = composer.endRestartGroup()
    if (scop != null) {
        // Recomposes the scanner with the same arguments
        val onFirstCall = { compose: Composer, _: Int ->
            PinCodeScanner(observer, scannedPinCode, compose, n or 1)
        }
        scop.updateScope(onFirstCall)
    }
}

fun CameraScannerView(modifier: Modifier?, context: Context, observer: LifecycleOwner, pinText: MutableState<Any?>, composer: Composer, n: Int) {
    composer.startRestartGroup(-18638855)
    // The modifier's bits are set to 6 without comparing it; each other parameter is compared only
    // when the caller left its bits clear.
    var n3 = n or 6
    if ((n and 0x30) == 0)
        n3 = n3 or if (composer.changedInstance(context)) 32 else 16
    if ((n and 0x180) == 0)
        n3 = n3 or if (composer.changedInstance(observer)) 256 else 128
    if ((n and 0xc00) == 0)
        n3 = n3 or if (composer.changed(pinText)) 2048 else 1024
    val restartModifier: Modifier?
    if ((n3 and 0x493) == 0x492 && composer.skipping) {
        composer.skipToGroupEnd()
        // On skip, the caller's modifier is kept for the restart lambda.
        restartModifier = modifier
    } else {
        // The passed modifier is replaced by the empty modifier
        val defaultModifier = Modifier
        composer.startReplaceableGroup(311067451)
        var cameraOpt = composer.rememberedValue()
        if (cameraOpt == Composer.Empty) {
            // Shared camera provider future, created once under its lock
            val providerInstance = T.d_2.g
            val providerFuture = synchronized(providerInstance.a) {
                var pending = providerInstance.b
                if (pending == null) {
                    val cameraXInit = E.r_2(context)
                    pending = CallbackToFutureAdapter.getFuture(C3.j_2(providerInstance, cameraXInit, 10))
                    providerInstance.b = pending
                }
                pending
            }
            val contextHolder = C2.b_2(context, 3)
            val transform = B.j_2(12, contextHolder)
            val directExecutor = CameraXExecutors.directExecutor()
            // directExecutor runs the transform on whichever thread completes the provider future.
            cameraOpt = Futures.transform(providerFuture, W2.h_2(9, transform), directExecutor)
            // Remembered once for this position, so the future chain is not rebuilt on
            // recomposition.
            composer.updateRememberedValue(cameraOpt)
        }
        val future = cameraOpt as ListenableFuture<*>
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(311069842)
        var imageCaptureSlot = composer.rememberedValue()
        if (imageCaptureSlot == Composer.Empty) {
            // Starts as null and is passed to the preview factory as its image-capture state.
            imageCaptureSlot = mutableStateOf(null, structuralEqualityPolicy())
            composer.updateRememberedValue(imageCaptureSlot)
        }
        val imageCaptureState = imageCaptureSlot as MutableState<Any?>
        composer.endReplaceableGroup()
        // The main-thread executor, which is compared by instance below.
        val mainExecutor: Executor = ContextCompat.getMainExecutor(context)
        composer.startReplaceableGroup(311074033)
        var service = composer.rememberedValue()
        if (service == Composer.Empty) {
            // Barcode scanner client built from the default options
            val scannerOptions = TextRecognizerOptions.DEFAULT_OPTIONS
            val scannerFactory = U5.g_2.c().a(c6.f_2::class.java) as c6.f_2
            val scannerDelegate = scannerFactory.a.o(scannerOptions) as c6.a_2
            val scannerExecutor = scannerFactory.b.a.get() as Executor
            val scannerInfo: zzuc = zzun.zzb(scannerOptions.loggingLibraryName)
            val scannerClient = c6.e_2(scannerDelegate, scannerExecutor, scannerInfo, scannerOptions)
            composer.updateRememberedValue(scannerClient)
            service = scannerClient
        }
        val barcodeScanner = service as TextRecognizer
        composer.endReplaceableGroup()
        composer.startReplaceableGroup(311077300)
        var executorSlot = composer.rememberedValue()
        if (executorSlot == Composer.Empty) {
            // One worker thread, created once and reused as the analysis executor.
            executorSlot = Executors.newSingleThreadExecutor()
            composer.updateRememberedValue(executorSlot)
        }
        val analysisExecutor = executorSlot as ExecutorService
        composer.endReplaceableGroup()

        val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.b
        // The box fills its parent and clips drawing to its bounds.
        val boxModifier = fillMaxSize.graphicsLayer(clip = true)
        composer.startReplaceableGroup(733328855)
        val boxMeasurePolicy = h0.l.c(false, composer)
        composer.startReplaceableGroup(-1323940314)
        val boxKeyHash = composer.compoundKeyHash
        val boxLocalMap = composer.currentCompositionLocalMap
        val nodeConstructor = ComposeUiNode.Constructor
        val boxContent = Y0.Q_2.i(boxModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeConstructor)
        } else {
            composer.useNode()
        }
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        Updater<ComposeUiNode>(composer).set(boxMeasurePolicy, setMeasurePolicy)
        val setLocalMap = ComposeUiNode.SetResolvedCompositionLocals
        Updater<ComposeUiNode>(composer).set(boxLocalMap, setLocalMap)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
            composer.updateRememberedValue(boxKeyHash)
            composer.apply(boxKeyHash, setCompositeKeyHash)
        }
        boxContent.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
        composer.startReplaceableGroup(2058660585)
        val boxScope = BoxScopeInstance
        composer.startReplaceableGroup(219204463)
        // Uses non-short-circuit or so that every instance check always runs. The first term is
        // true only when the pinText bits read 2048, which never happens for a caller passing
        // 3072, as PinCodeScanner does.
        val factoryChanged = ((n3 and 0x1c00) == 2048) or (composer.changedInstance(future) or composer.changedInstance(analysisExecutor) or composer.changedInstance(barcodeScanner)) or
                composer.changedInstance(observer) or composer.changedInstance(mainExecutor)
        var factorySlot = composer.rememberedValue()
        // The preview factory is rebuilt when any of its inputs changes and is otherwise reused.
        if (factoryChanged || factorySlot == Composer.Empty) {
            factorySlot = CameraPreviewFactory(future, mainExecutor, imageCaptureState, observer, analysisExecutor, barcodeScanner, pinText)
            composer.updateRememberedValue(factorySlot)
        }
        val previewFactory = factorySlot as (Any?) -> Any?
        composer.endReplaceableGroup()
        // The factory is passed along with the full-size modifier.
        w1.j_2.b(previewFactory, fillMaxSize, null, composer, 0)

        // An overlay column spanning the width, padded 16 dp and pinned to the bottom center of
        // the box; it comes after the preview, so it is drawn on top.
        val modifier2 = with(boxScope) { androidx.compose.foundation.layout.c_2.a.padding(16.dp).align(Alignment.BottomCenter) }
        composer.startReplaceableGroup(-483455358)
        val columnMeasurePolicy = h0.q_2.a(Arrangement.Top, Alignment.Start, composer)
        composer.startReplaceableGroup(-1323940314)
        val columnKeyHash = composer.compoundKeyHash
        val columnLocalMap = composer.currentCompositionLocalMap
        val columnContent = Y0.Q_2.i(modifier2)
        composer.startReusableNode()
        if (composer.inserting) composer.createNode(nodeConstructor) else composer.useNode()
        Updater<ComposeUiNode>(composer).set(columnMeasurePolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(columnLocalMap, setLocalMap)
        if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
            composer.updateRememberedValue(columnKeyHash)
            composer.apply(columnKeyHash, setCompositeKeyHash)
        }
        columnContent.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
        composer.startReplaceableGroup(2058660585)

        // 0xe keeps only the modifier bits, which are 6, so ScanHintBox does not compare the
        // modifier; because 6 and 3 equals 2, it skips whenever the composer is skipping.
        ScanHintBox(defaultModifier, composer, n3 and 0xe)

        composer.endReplaceableGroup()
        // Closes the column node and its groups, then the box node and its groups, mirroring how
        // they were opened.
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        composer.endNode()
        composer.endReplaceableGroup()
        composer.endReplaceableGroup()
        // After a full pass, the restart lambda receives the empty Modifier instead of the
        // original argument.
        restartModifier = defaultModifier
    }

    val scop = composer.endRestartGroup()
    if (scop != null) {
        // Recomposes the camera view with the same arguments
        val onFirstCall = { compose: Composer, _: Int ->
            CameraScannerView(restartModifier, context, observer, pinText, compose, n or 1)
        }
        scop.updateScope(onFirstCall)
    }
}
