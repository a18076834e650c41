/*
 * Adds an Authorization header, "Client " followed by the token string resource, to every request.
 * The resource is read again on each call.
 */
package net.quameren

import okhttp3.Response
import okhttp3.Interceptor
import ru.dalrenex.core.R.string as ClientKey
import util.ResourceProvider
import java.io.IOException

class ClientKeyInterceptor(private val rm: ResourceProvider) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val clientToken = rm.getString(ClientKey.token)
        // addHeader appends rather than replaces, so any existing Authorization header is kept
        // alongside this one.
        return chain.proceed(chain.request().newBuilder()
            .addHeader("Authorization", "Client $clientToken")
            .build())
    }
}
