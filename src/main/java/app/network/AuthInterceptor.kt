/*
 * Adds signature and passenger headers when the account provider returns an account; otherwise the
 * request passes through unchanged.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response
import ru.lorririx.volga.model.auth.AccountProvider

class AuthInterceptor(private val accountProvider: AccountProvider) : Interceptor {
  companion object {}

  override fun intercept(chain: Interceptor.Chain): Response {

    val account = accountProvider.getAccount()

    val requestBuilder = chain.request().newBuilder()

    if (account != null) {
      // The signature covers the original request's body, keyed by the account's auth token.
      requestBuilder.addHeader("X-Sign", Signer.sign(chain.request(), account.authToken ?: ""))
      requestBuilder.addHeader("X-Passenger", "${account.userId}")
    }

    return chain.proceed(requestBuilder.build())
  }
}
