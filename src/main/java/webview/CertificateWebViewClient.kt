/*
 * Lets a WebView go on past an untrusted-certificate error when the server's certificate validates
 * against one certificate supplied as a PEM or Base64 string. onReceivedSslError pulls the
 * X509Certificate out of the SslCertificate by reflection. It then builds a trust manager factory
 * whose key store holds only the supplied certificate and asks each X509 trust manager to check
 * the server certificate. Any other SSL error, or any exception along the way, cancels the load.
 */
package webview

import android.net.http.SslError
import android.util.Base64
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebView
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class CertificateWebViewClient(private val certString: String,
                               callback: CallbackWebViewClient.NavigationCallback
) : CallbackWebViewClient(callback) {


    @Throws(Exception::class)
    private fun createFromBase64(base64Encoded: String): TrustManagerFactory {
        // Yields the DER bytes that CertificateFactory reads.
        val derBytes = Base64.decode(base64Encoded, Base64.NO_WRAP)
        val inputStream = ByteArrayInputStream(derBytes)
        return createFromStream(inputStream)
    }

    @Throws(Exception::class)
    private fun createFromStream(
        inputStream: InputStream,
    ): TrustManagerFactory {
        val x509CertFactory = CertificateFactory.getInstance("X.509")
        val certificate = inputStream.use {
            x509CertFactory.generateCertificate(it)
        }

        // The key store starts empty and gets the supplied certificate as its only entry, under
        // alias "ca", so the trust managers built from it accept only chains that lead to that
        // certificate.
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null, null)
            setCertificateEntry("ca", certificate)
        }

        return TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
            init(keyStore)
        }
    }

    @Throws(Exception::class)
    private fun createFromPemString(certString: String): TrustManagerFactory = createFromBase64(stripPemHeaders(certString))


    // Removes PEM armour and line breaks, leaving the Base64 body
    private fun stripPemHeaders(pemBundle: String): String = pemBundle
        .replace("\n", "")
        .replace("\r", "")
        .replace("-----BEGIN PUBLIC KEY-----", "")
        .replace("-----END PUBLIC KEY-----", "")
        .replace("-----BEGIN CERTIFICATE-----", "")
        .replace("-----END CERTIFICATE-----", "")
        .replace(Regex("\\s+"), "")

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        Log.d("WEB_VIEW_EXAMPLE", "onReceivedSslError")
        var passVerify = false
        // Only SSL_UNTRUSTED is rechecked; any other primary error leaves passVerify false.
        if (error.primaryError == SslError.SSL_UNTRUSTED) {
            val x509Certificate = error.certificate
            Log.d("WEB_VIEW_EXAMPLE", "subjectDN: " + x509Certificate.issuedTo.dName)

            // The error server certs
            try {
                // Reads the private mX509Certificate field by reflection. If the field is missing
                // or has another type, the outer catch logs the error and the load is cancelled.
                val mX509CertificateField = x509Certificate.javaClass.getDeclaredField("mX509Certificate") // Private field
                mX509CertificateField.setAccessible(true)
                val builtinCert = mX509CertificateField.get(x509Certificate) as X509Certificate
                // Only the server's own certificate is checked, as a chain of one; it passes if it
                // is the supplied certificate or is signed by it.
                val filecert = arrayOf<X509Certificate>(builtinCert)

                val generateLocalCert = createFromPemString(certString)
                val trustManagers = generateLocalCert.trustManagers
                for (t in trustManagers) {
                    if (t is X509TrustManager) {
                        try {
                            t.checkServerTrusted(filecert, "generic")
                            passVerify = true
                            // The first trust manager that accepts ends the loop; a rejecting one
                            // is logged and the next is tried.
                            break
                        } catch (e: Exception) {
                            Log.e("WEB_VIEW_EXAMPLE", "verify trustManager failed", e)
                        }
                    }
                }
                Log.d("WEB_VIEW_EXAMPLE", "passVerify: $passVerify")
            } catch (e: Exception) {
                Log.e("WEB_VIEW_EXAMPLE", "verify cert fail", e)
            }
        }

        // Proceeds only when one trust manager accepted the certificate; every other path cancels.
        if (passVerify) {
            handler.proceed()
        } else {
            handler.cancel()
        }
    }



}
