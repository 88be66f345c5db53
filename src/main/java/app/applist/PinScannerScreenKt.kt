@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)

package app.applist

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.foundation.layout.FillElement
import app.cast3.CameraPreviewFactory
import app.cast3.ScanButtonContent
import androidx.compose.ui.unit.dp
import com.dornetor.controlmeister.R
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

fun ScanHintBox(modifier: G0.m, composer: u0.m, n: Int) {
    composer.S(1987444069)
    // Bit 4 means the modifier changed since the last composition, 2 means unchanged; when the
    // caller already supplied these bits they are kept.
    val dirty = if ((n and 6) == 0) (composer.e(modifier).let { e -> if (e) 4 else 2 } or n) else n
    // Skips all drawing when nothing changed and the composer allows skipping.
    if ((dirty and 3) == 2 && composer.z()) {
        composer.M()
    } else {
        val fillMaxWidth: FillElement = androidx.compose.foundation.layout.c_2.a
        // Height 70 gives the framed area the PIN should be aimed into.
        val frameModifier = androidx.compose.foundation.layout.c_2.b(modifier.e(fillMaxWidth), 70)
        val color = M0.o_2.d
        val shape = (composer.j(s0.f0_2.a) as s0.e0_2).b
        val brush = M0.D_2(color)
        h0.l.a(frameModifier.e(BorderModifierNodeElement(1.dp, brush, shape)), composer, 0)
        K4_2.a(androidx.compose.foundation.layout.c_2.b(G0.j_2.a, 16), composer)
        // The hint text uses the same colour as the frame border.
        s0.C0_2.b(r0_2.a(R.string.scan_image_hint, composer), modifier.e(fillMaxWidth), color, 0L, 0L, s1.f_2(3), 0L, 0, false, 0, 0, null, (composer.j(s0.E0_2.a) as s0.D0_2).k, composer, 384, 0, 65016)
    }
    val scop = composer.t()
    if (scop != null) {
        // Recomposes this box with the same arguments
        val onFirstCall = { compose: u0.m, _: Int ->
            ScanHintBox(modifier, compose, n or 1)
        }
        scop.d = onFirstCall
    }
}

fun PinCodeScanner(observer: observers.G_2, scannedPinCode: T6.c_2, composer: u0.m, n: Int) {
    composer.S(1338378495)
    val dirty = n or (if (composer.g(observer)) 4 else 2) or
            if (composer.g(scannedPinCode)) 32 else 16
    if ((dirty and 19) != 18 || !composer.z()) {
        val context = composer.j(b1.S_2.b) as Context
        composer.R(-339697379)
        var textSlot: Any? = composer.H()
        if (textSlot == u0.j_2.a) {
            textSlot = u0.n_2.E("", u0.L_2.x)
            composer.d0(textSlot)
        }
        val viewCtx = textSlot as u0.P_2
        composer.r(false)
        composer.R(923020361)
        val helper = s3.b_2.a
        composer.R(1424240517)
        val permissionContext = composer.j(b1.S_2.b) as Context
        composer.R(-1903070007)
        var permissionStateSlot: Any? = composer.H()
        if (permissionStateSlot == u0.j_2.a) {
            var searchContext = permissionContext
            while (true) {
                // Walks the ContextWrapper chain to the hosting Activity; a context that is not a
                // ContextWrapper before an Activity is found throws.
                if (!(searchContext is ContextWrapper)) throw IllegalStateException("Permissions should be called in the context of an Activity")
                if (searchContext is Activity) { break }
                searchContext = (searchContext as ContextWrapper).baseContext
            }
            // Created once per composition slot and remembered, so the permission state survives
            // recompositions.
            permissionStateSlot = s3.a_2(permissionContext, searchContext as Activity)
            composer.d0(permissionStateSlot)
        }
        val permissionState = permissionStateSlot as s3.a_2
        composer.r(false)
        t6_2.a(permissionState, null, composer, 0)
        val onPermissionsResult = i.a_2(1)
        composer.R(-1903069605)
        val stateChanged = composer.e(permissionState) or composer.g(helper)
        var resultSlot = composer.H()
        // Rebuilt when the permission state or helper changes so the result callback never
        // captures a stale state object.
        if (stateChanged || resultSlot == u0.j_2.a) {
            resultSlot = M0.j_2(permissionState, helper, 21)
            composer.d0(resultSlot)
        }
        val scanResult = resultSlot as T6.c_2
        composer.r(false)
        composer.R(-1408504823)
        u0.n_2.H(onPermissionsResult, composer)
        val scanResult2 = u0.n_2.H(scanResult, composer)
        val launcherHolderKey = J4.n_2.a(arrayOf<Any>(), null, f.c_2.k, composer, 6) as String
        composer.R(1418020823)
        var registryOwner = composer.j(f.d_2.a) as h.g_2?
        if (registryOwner == null) {
            var ownerContext = composer.j(b1.S_2.b) as Context
            // Falls back to searching the context chain when no registry owner is provided through
            // the composition local.
            while (ownerContext is ContextWrapper) {
                if (ownerContext is h.g_2) { registryOwner = ownerContext; break }
                ownerContext = ownerContext.baseContext
            }
        }
        composer.r(false)
        if (registryOwner == null) {
            throw IllegalStateException("No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner")
        }
        val registry = registryOwner.c()
        composer.R(-3687241)
        var activityResultLauncherHolder = composer.H()
        if (activityResultLauncherHolder == u0.j_2.a) {
            activityResultLauncherHolder = f.a_2()
            composer.d0(activityResultLauncherHolder)
        }
        composer.r(false)
        val launcherHolder = activityResultLauncherHolder as f.a_2
        composer.R(-3687241)
        var launcherWrapper = composer.H()
        if (launcherWrapper == u0.j_2.a) {
            launcherWrapper = f.e_2(launcherHolder)
            composer.d0(launcherWrapper)
        }
        composer.r(false)
        val launcher = launcherWrapper as f.e_2
        val registerEffect = f.b_2(launcherHolder, registry, launcherHolderKey, onPermissionsResult, scanResult2)
        composer.R(-1239538271)
        composer.R(1618982084)
        val y3 = composer.e(registry) or composer.e(launcherHolderKey)
        val contractChanged = composer.e(onPermissionsResult)
        val h3 = contractChanged or y3
        val effectSlot = composer.H()
        // The launcher registration effect is replaced only when the registry, the saved key or
        // the contract changes; otherwise the existing registration is kept.
        if (h3 || effectSlot == u0.j_2.a) {
            composer.d0(u0.z_2(registerEffect))
        }
        composer.r(false)
        composer.r(false)
        composer.r(false)
        u0.n_2.d(permissionState, launcher, M0.j_2(permissionState, launcher, 20), composer)
        composer.r(false)
        composer.r(false)
        // Only a granted permission status shows the camera; any other status shows the request
        // button instead.
        if ((permissionState.c.value as s3.e_2) == s3.d_2.a) {
            composer.R(-1940488762)
            val recognizedText = viewCtx.value as String
            // Pick the first PIN-like number out of the recognized text
            val pinParsedCode = try {
                // The first alternative matching anywhere wins, so a dashed six-digit code is
                // preferred only when it appears before any plain 3, 4 or 8 digit run; word
                // boundaries stop longer numbers from yielding a partial match.
                val regex = "(\\b\\d-\\d-\\d-\\d-\\d-\\d\\b)|(\\b\\d{3}\\b)|(\\b\\d{4}\\b)|(\\b\\d{8}\\b)".toRegex()
                Log.d("REGEX", "extractPinCodeFrom: " + regex.find(recognizedText)?.value)
                // With no match the PIN is the empty string, and that empty value is still passed
                // to scannedPinCode below.
                regex.find(recognizedText)?.value ?: ""
            } catch (e: Exception) {
                ""
            }
            // This call runs on every composition while permission is granted, so scannedPinCode
            // sees the current text each time, including repeats and empty results.
            scannedPinCode.invoke(pinParsedCode)
            // The dirty bits for observer are shifted from positions 1-2 into 7-8 (mask 896), and
            // 3072 marks pinText as already known stable for CameraScannerView.
            CameraScannerView(null, context, observer, viewCtx, composer, (dirty shl 6) and 896 or 3072)
            composer.r(false)
        } else {
            composer.R(-1940251209)
            val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.b
            val horizontalAlignment = G0.a_2.B
            val center = h0.g_2.c
            composer.R(-483455358)
            val columnMeasurePolicy = h0.q_2.a(center, horizontalAlignment, composer)
            composer.R(-1323940314)
            val currentCompositeKeyHash = composer.P
            val localMap = composer.m()
            val constructor = a1.i_2.b
            val modifierFactory = Y0.Q_2.i(fillMaxSize)
            composer.U()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.g0()
            }
            u0.n_2.L(a1.i_2.f, columnMeasurePolicy, composer)
            u0.n_2.L(a1.i_2.e, localMap, composer)
            val setCompositeKeyHash = a1.i_2.i
            if (composer.O || composer.H() != currentCompositeKeyHash) {
                composer.d0(currentCompositeKeyHash)
                composer.b(currentCompositeKeyHash, setCompositeKeyHash)
            }
            modifierFactory.invoke(u0.o0_2(composer), composer, 0)
            composer.R(2058660585)
            composer.R(624203403)
            val permissionChanged = composer.e(permissionState)
            var requestSlot = composer.H()
            if (permissionChanged || requestSlot == u0.j_2.a) {
                // Remembered per permission state so the button's click handler stays the same
                // object across recompositions.
                requestSlot = permissionState::launchPermissionRequest
                composer.d0(requestSlot)
            }
            val launchRequest = requestSlot as a7.e_2
            composer.r(false)
            s0.t_2.a(launchRequest as T6.a_2, null, false, null, null, null, null, null, ScanButtonContent.content, composer, 805306368, 510)
            composer.r(false)
            composer.r(true)
            composer.r(false)
            composer.r(false)
            composer.r(false)
        }
    } else {
        composer.M()
    }
    val scop = composer.t()
    if (scop != null) {
        // Recomposes the scanner with the same arguments
        val onFirstCall = { compose: u0.m, _: Int ->
            PinCodeScanner(observer, scannedPinCode, compose, n or 1)
        }
        scop.d = onFirstCall
    }
}

fun CameraScannerView(modifier: G0.m?, context: Context, observer: observers.G_2, pinText: u0.P_2, composer: u0.m, n: Int) {
    composer.S(-18638855)
    var n3 = n or 6
    // Each parameter's changed bits are computed only when the caller left them unset; 6 marks the
    // modifier as always treated as known.
    if ((n and 0x30) == 0)
        n3 = n3 or if (composer.g(context)) 32 else 16
    if ((n and 0x180) == 0)
        n3 = n3 or if (composer.g(observer)) 256 else 128
    if ((n and 0xc00) == 0)
        n3 = n3 or if (composer.e(pinText)) 2048 else 1024
    val restartModifier: G0.m?
    if ((n3 and 0x493) == 0x492 && composer.z()) {
        composer.M()
        restartModifier = modifier
    } else {
        // The passed modifier is replaced by the empty modifier
        val defaultModifier = G0.j_2.a
        composer.R(311067451)
        var cameraOpt = composer.H()
        if (cameraOpt == u0.j_2.a) {
            // Shared camera provider future, created once under its lock
            val providerInstance = T.d_2.g
            // The lock guarantees one shared provider future even if several views initialise at
            // once.
            val providerFuture = synchronized(providerInstance.a) {
                var pending = providerInstance.b
                // A future stored earlier is reused, so CameraX initialisation happens at most
                // once per process.
                if (pending == null) {
                    val cameraXInit = E.r_2(context)
                    pending = J4.z4_2.a(C3.j_2(providerInstance, cameraXInit, 10))
                    providerInstance.b = pending
                }
                pending
            }
            val contextHolder = C2.b_2(context, 3)
            val transform = B.j_2(12, contextHolder)
            val directExecutor = J4.C2_2.a()
            cameraOpt = J.h_2.f(providerFuture, W2.h_2(9, transform), directExecutor)
            composer.d0(cameraOpt)
        }
        val future = cameraOpt as E5.d_2
        composer.r(false)
        composer.R(311069842)
        var imageCaptureSlot = composer.H()
        if (imageCaptureSlot == u0.j_2.a) {
            imageCaptureSlot = u0.n_2.E(null, u0.L_2.x)
            composer.d0(imageCaptureSlot)
        }
        val imageCaptureState = imageCaptureSlot as u0.P_2
        composer.r(false)
        val mainExecutor: Executor = H1.e_2.a(context)
        composer.R(311074033)
        var service = composer.H()
        // The scanner client is built once and remembered, since rebuilding it per frame would
        // repeat initialisation.
        if (service == u0.j_2.a) {
            // Barcode scanner client built from the default options
            val scannerOptions = d6.a_2.c
            val scannerFactory = U5.g_2.c().a(c6.f_2::class.java) as c6.f_2
            val scannerDelegate = scannerFactory.a.o(scannerOptions) as c6.a_2
            val scannerExecutor = scannerFactory.b.a.get() as Executor
            val scannerInfo: T7_2 = V7_2.a(scannerOptions.b())
            val scannerClient = c6.e_2(scannerDelegate, scannerExecutor, scannerInfo, scannerOptions)
            composer.d0(scannerClient)
            service = scannerClient
        }
        val barcodeScanner = service as a6.f_2
        composer.r(false)
        composer.R(311077300)
        var executorSlot = composer.H()
        if (executorSlot == u0.j_2.a) {
            // One analysis thread serialises frame processing; it is remembered, so the same
            // executor is reused while this view stays composed.
            executorSlot = Executors.newSingleThreadExecutor()
            composer.d0(executorSlot)
        }
        val analysisExecutor = executorSlot as ExecutorService
        composer.r(false)

        val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.b
        val boxModifier = androidx.compose.ui.graphics.a_2.b(fillMaxSize, null, 126975)
        composer.R(733328855)
        val boxMeasurePolicy = h0.l.c(false, composer)
        composer.R(-1323940314)
        val boxKeyHash = composer.P
        val boxLocalMap = composer.m()
        val nodeConstructor = a1.i_2.b
        val boxContent = Y0.Q_2.i(boxModifier)
        composer.U()
        if (composer.O) {
            composer.l(nodeConstructor)
        } else {
            composer.g0()
        }
        val setMeasurePolicy = a1.i_2.f
        u0.n_2.L(setMeasurePolicy, boxMeasurePolicy, composer)
        val setLocalMap = a1.i_2.e
        u0.n_2.L(setLocalMap, boxLocalMap, composer)
        val setCompositeKeyHash = a1.i_2.i
        if (composer.O || composer.H() != boxKeyHash) {
            composer.d0(boxKeyHash)
            composer.b(boxKeyHash, setCompositeKeyHash)
        }
        boxContent.invoke(u0.o0_2(composer), composer, 0)
        composer.R(2058660585)
        val boxScope = androidx.compose.foundation.layout.a_2.a
        composer.R(219204463)
        // (n3 and 0x1c00) == 2048 is true when pinText changed, forcing a new preview factory so
        // it writes to the current state.
        val factoryChanged = ((n3 and 0x1c00) == 2048) or (composer.g(future) or composer.g(analysisExecutor) or composer.g(barcodeScanner)) or
                composer.g(observer) or composer.g(mainExecutor)
        var factorySlot = composer.H()
        if (factoryChanged || factorySlot == u0.j_2.a) {
            factorySlot = CameraPreviewFactory(future, mainExecutor, imageCaptureState, observer, analysisExecutor, barcodeScanner, pinText)
            composer.d0(factorySlot)
        }
        val previewFactory = factorySlot as T6.c_2
        composer.r(false)
        w1.j_2.b(previewFactory, fillMaxSize, null, composer, 0)

        val modifier2 = boxScope.a(androidx.compose.foundation.layout.b_2.c(androidx.compose.foundation.layout.c_2.a, 16), G0.a_2.s)
        composer.R(-483455358)
        val columnMeasurePolicy = h0.q_2.a(h0.g_2.b, G0.a_2.A, composer)
        composer.R(-1323940314)
        val columnKeyHash = composer.P
        val columnLocalMap = composer.m()
        val columnContent = Y0.Q_2.i(modifier2)
        composer.U()
        if (composer.O) composer.l(nodeConstructor) else composer.g0()
        u0.n_2.L(setMeasurePolicy, columnMeasurePolicy, composer)
        u0.n_2.L(setLocalMap, columnLocalMap, composer)
        if (composer.O || composer.H() != columnKeyHash) {
            composer.d0(columnKeyHash)
            composer.b(columnKeyHash, setCompositeKeyHash)
        }
        columnContent.invoke(u0.o0_2(composer), composer, 0)
        composer.R(2058660585)

        // Passes only the modifier bits along; the hint box gets the empty modifier.
        ScanHintBox(defaultModifier, composer, n3 and 0xe)

        composer.r(false)
        composer.r(true)
        composer.r(false)
        composer.r(false)
        composer.r(false)
        composer.r(true)
        composer.r(false)
        composer.r(false)
        restartModifier = defaultModifier
    }

    val scop = composer.t()
    if (scop != null) {
        // Recomposes the camera view with the same arguments
        val onFirstCall = { compose: u0.m, _: Int ->
            CameraScannerView(restartModifier, context, observer, pinText, compose, n or 1)
        }
        scop.d = onFirstCall
    }
}
