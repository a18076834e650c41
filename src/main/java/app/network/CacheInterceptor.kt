/*
 * Overrides request cache control for Retrofit service methods annotated with CacheMaxAge,
 * choosing the online or offline max-age from current connectivity. Requests without a Retrofit
 * invocation tag, or whose method lacks the annotation, proceed untouched.
 */
package app.network

import android.content.Context
import app.util.ConnectivityHelper
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CacheInterceptor @Inject constructor(private val context: Context) : Interceptor {
  companion object {}

  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()

    originalRequest.tag(Invocation::class.java)?.let {
      it.method().getAnnotation(CacheMaxAge::class.java)?.let {
        if (CacheMaxAge::class.java.simpleName in it.annotationClass.simpleName.orEmpty()) {
          // For example, CacheMaxAge(60, 86400) yields max-age=60 when online and max-age=86400
          // when offline.
          val maxAge = if (ConnectivityHelper.isOnline(context))
            it.maxAgeSec else it.maxAgeSecOffline

          val cacheControl = CacheControl.Builder().maxAge(
            maxAge, TimeUnit.SECONDS
          ).build()
          return chain.proceed(originalRequest.newBuilder().removeHeader("Pragma")
            .removeHeader("Cache-Control")
            .cacheControl(cacheControl).build())
        }
      }
    }
    return chain.proceed(originalRequest)
  }

}
