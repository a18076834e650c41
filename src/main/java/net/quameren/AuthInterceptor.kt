/*
 * Adds a device-key Authorization header to each request when AppPrefs holds a key; otherwise the
 * request is sent unchanged.
 */
package net.quameren

import app.data2.AppPrefs
import okhttp3.Response
import okhttp3.Interceptor
import java.io.IOException

class AuthInterceptor(private val settingsRepo: AppPrefs) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val authToken = settingsRepo.getDeviceKey()
        val builder = chain.request().newBuilder()

        // Both null and empty keys skip the header.
        if (!authToken.isNullOrEmpty()) {
            builder.addHeader("Authorization", "Device $authToken")
        }
        return chain.proceed(builder.build())
    }
}
