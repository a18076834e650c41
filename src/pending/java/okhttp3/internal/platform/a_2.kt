/*
 * Platform subclass that the companion's a() creates only when Platform.c.h() holds and the device
 * runs Android 10 (API 29) or later. e and h go to the first entry of d whose a accepts the
 * socket. When no entry accepts it, e does nothing and h returns null.
 */
package okhttp3.internal.platform

import android.annotation.SuppressLint
import android.os.Build
import android.security.NetworkSecurityPolicy
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import o9.b0_2
import y9.i_2
import y9.j_2
import y9.k_2

class a_2 : Platform() {

    // only the socket adapters that report support are kept
    private val d = listOf(
        y9.a_2.a.a(),
        j_2(y9.f_2.g.d()),
        j_2(i_2.b.a()),
        j_2(y9.g_2.b.a()),
    ).filter { it.b() }

    override fun c(trustManager: X509TrustManager) =
        y9.b_2.d.a(trustManager) ?: super.c(trustManager)

    override fun e(sslSocket: SSLSocket, hostname: String?, protocols: List<b0_2>) {
        d.find { it.a(sslSocket) }?.d(sslSocket, hostname, protocols)
    }

    override fun h(sslSocket: SSLSocket): String? =
        d.find { it.a(sslSocket) }?.c(sslSocket)

    @SuppressLint("NewApi")
    override fun j(hostname: String) =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    companion object a_3 {

        private val e = Platform.c.h() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        fun a(): Platform? = if (b()) a_2() else null

        fun b(): Boolean = e
    }

}
