/*
 * Provides standalone helpers for byte and hex formatting, null-tolerant string comparison, client
 * certificate loading and in-app review. loadClientCertificates reads a PKCS12 keystore from the
 * app's assets and checks each X.509 certificate against a trust manager built from that same
 * keystore. On the first certificate that passes, it stores that certificate in
 * CastRenderer.clientCertificate and returns key managers. requestInAppReview starts the Play
 * review flow only when a Firebase Remote Config value equals the caller's target.
 */
@file:JvmName("CertUtilsKt")

package app.applist

import android.app.Activity
import android.content.Context
import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig

import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Enumeration

import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import app.cast2.CastRenderer
import camera.pipeline.MultiCallback

/**
 * Each byte is masked to 0..255 before formatting, and commas go only between values, so
 * byteArrayOf(1, -1) gives "1,255" and an empty array gives "".
 */
fun ByteArray.bytesToCsv(): String {
    var s = ""
    for (i in indices) {
        s += toUnsignedDecimal(get(i).toInt() and 0xff)
        if (i + 1 < size) {
            s += ","
        }
    }
    return s
}

/**
 * Returns null when no X.509 entry passes the trust check, including for an empty keystore; errors
 * while opening or loading the keystore propagate to the caller.
 */
@Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
fun loadClientCertificates(context: Context, assetName: String): Array<KeyManager>? {
    val password = "KEYSTORE_PASSWORD".toCharArray()
    Log.d("UTIL", "getCertificate")

    // load key store
    val keyStore = KeyStore.getInstance("PKCS12")
    context.getAssets().open(assetName).use { stream ->
        keyStore.load(stream, password)
    }

    //  verify every certificate in the keystore
    var tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    // The keystore serves as its own trust source, so a certificate passes only against the
    // anchors that same keystore supplies.
    tmf.init(keyStore)
    // Only the first trust manager is used; the cast throws if it is not an X509TrustManager.
    val trustManager = tmf.getTrustManagers()[0] as X509TrustManager
    var aliases: Enumeration<String> = keyStore.aliases()
    while (aliases.hasMoreElements()) {
        val alias = aliases.nextElement()
        val cert = keyStore.getCertificate(alias)
        if (cert is X509Certificate) {
            // Check validity
            try {
                // Rejection throws, and the catch below treats any exception here, including one
                // from key manager setup, as an invalid alias and moves on to the next alias.
                trustManager.checkServerTrusted(arrayOf(cert), "RSA") // may throw
                Log.d("UTIL", "got valid certificate alias" + cert.issuerDN.name)
                // The key managers are built from the whole keystore, not only from the accepted
                // alias.
                val mKeyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                    .apply { init(keyStore, password) }.keyManagers
                // Shared state is written only on success, so a later call that returns null
                // leaves an earlier certificate in place.
                CastRenderer.clientCertificate = cert
                return mKeyManager
            } catch (e: Exception) {
                Log.d("UTIL", "invalid certificate alias=" + alias)
            }
        }
    } // while
    Log.d("UTIL", "no valid certificate")
    return null
}

var statusText: String? = null

/**
 * Odd length or any pair that does not parse in base 16 yields null; "0aFF" gives [10, -1] because
 * toByte wraps values above 127.
 */
fun String.hexToBytes(): ByteArray? {
    if (length % 2 == 1) {
        return null
    }
    var bytes: ByteArray = ByteArray(length / 2)
    for (i in 0 until length step 2) {
        var pair: String = substring(i, i + 2)
        var value: Int = pair.toIntOrNull(16) ?: return null
        bytes[i / 2] = value.toByte()
    }
    return bytes
}

fun Activity.requestInAppReview(in_app_review_target: Int, key: String) {
    val activity = this
    // The Remote Config long is truncated to Int before comparison, and the review flow starts
    // only on an exact match.
    val in_app_review_cycle = Firebase.remoteConfig.getLong(key).toInt()
    if (in_app_review_target == in_app_review_cycle) {
        // Prefers the application context and falls back to the activity itself.
        val context = activity.getApplicationContext() ?: activity
        val reviewManager = ReviewManagerFactory.create(context)
        // Without the Play Store service Play's review manager fails the task with error code -1
        // instead of posting a request to the service's handler.
        @Suppress("UNCHECKED_CAST")
        val review_task = reviewManager.requestReviewFlow() as Task<Any?>
        review_task.addOnCompleteListener(MultiCallback(reviewManager, activity, 16) as OnCompleteListener<Any?>)
    }
}

/**
 * Two nulls are equal and a single null is unequal; otherwise case is ignored, so "Abc" and "aBC"
 * match.
 */
infix fun String?.equalsIgnoreCaseNullSafe(s2: String?): Boolean {
    val s1 = this
    if (s1 == null && s2 == null) return true
    return if (s1 != null && s2 != null) {
        s1.equals(s2, true)
    } else false
}

/**
 * Reads i as unsigned 32-bit: recursing on the quotient emits higher digits first, and adding 48
 * turns a remainder into its digit character, so 255 gives "255" and -1 gives "4294967295".
 */
fun toUnsignedDecimal(i: Int): String {
    var remainderUnsigned = Integer.remainderUnsigned(i, 10)
    val divideUnsigned = Integer.divideUnsigned(i, 10)
    return StringBuilder(
        if (Integer.compareUnsigned(divideUnsigned, 0) > 0) {
            toUnsignedDecimal(divideUnsigned)
        } else {
            ""
        }
    ).append((remainderUnsigned + 48).toChar()).toString()
}
