/*
 * Stamps each request with app version and device ID headers, plus a region ID header when one is
 * configured, before passing it along the chain.
 */
package app.network

import android.content.Context
import app.support.DeviceInfo2
import okhttp3.Interceptor
import okhttp3.Response
import ru.lorririx.volga.R

class HeaderInterceptor(private val context: Context, private val provider: DeviceInfo2) : Interceptor {
  companion object {}

  override fun intercept(chain: Interceptor.Chain): Response {

    val request = chain.request().newBuilder()
      .apply {
        // The version is prefixed with Android_, so version name 2.3 is sent as Android_2.3.
        addHeader("X-App-Version", "Android_" + provider.getVersionName())
        addHeader("X-DEVICE-ID", provider.getDeviceId())
        context.getString(R.string.region_id).apply {
          // An empty region_id resource skips the region header entirely.
          if (isNotEmpty()) {
            addHeader("X-Region-ID", this)
          }
        }
      }
      .build()

    return chain.proceed(request)
  }
}
