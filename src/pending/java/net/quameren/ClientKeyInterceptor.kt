package net.quameren

import o9.e0_2
import o9.x_2
import res.ClientKey
import util.ResourceProvider
import java.io.IOException

class ClientKeyInterceptor(private val rm: ResourceProvider) : x_2 {

    @Throws(IOException::class)
    override fun intercept(chain: x_2.a_2): e0_2 {
        // The key is read on every request, and unlike AuthInterceptor, this header is always set.
        val clientToken = rm.getString(ClientKey.token)
        return chain.a(chain.request().i()
            .a("Authorization", "Client $clientToken")
            .b())
    }
}
