/*
 * Signs each request body with the fixed SIGN_KEY instead of an account token and attaches a fresh
 * random passenger ID.
 */
package app.network

import kotlin.random.Random
import okhttp3.Interceptor
import okhttp3.Response

class StaticHeaderInterceptor : Interceptor {
  companion object {
    const val SIGN_KEY = "YOUR_SIGN_KEY"
    const val PASSENGER = "X-Passenger"
    const val SIGN = "X-Sign"
  }
  override fun intercept(chain: Interceptor.Chain): Response {
    return chain.proceed(chain.request().newBuilder().apply {
      addHeader(SIGN, Signer.sign(chain.request(), SIGN_KEY))
      // The upper bound is exclusive, so IDs range from 0 to 2147483646.
      addHeader(PASSENGER, Random.nextInt(0, Int.MAX_VALUE).toString())
    }.build())
  }
}
