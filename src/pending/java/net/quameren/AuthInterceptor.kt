package net.quameren

import app.data2.AppPrefs
import o9.e0_2
import o9.x_2
import java.io.IOException

class AuthInterceptor(private val settingsRepo: AppPrefs) : x_2 {

    @Throws(IOException::class)
    override fun intercept(chain: x_2.a_2): e0_2 {
        val authToken = settingsRepo.deviceKey
        val builder = chain.request().i()

        // A null or empty device key sends the request with no Authorization header at all.
        if (!authToken.isNullOrEmpty()) {
            builder.a("Authorization", "Device $authToken")
        }
        return chain.a(builder.b())
    }
}
