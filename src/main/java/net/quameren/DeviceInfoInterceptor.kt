/*
 * Stamps every request with a Device-Info summary and a User-Agent, plus the push token when one
 * exists.
 */
package net.quameren

import okhttp3.Response
import okhttp3.Interceptor
import ru.lorririx.cashback.domain.DeviceInfo
import java.io.IOException

class DeviceInfoInterceptor(private val deviceInfo: DeviceInfo) : Interceptor {

    /**
     * Both header values are built once, when the interceptor is constructed, and reused for every
     * request.
     */
    private val deviceInfoHeader = "AndroidVersion: ${deviceInfo.androidDisplayedVersion}, SdkVersion: ${deviceInfo.androidSDKVersion}, SystemVersion: ${deviceInfo.buildDisplayedVersion}, Brand: ${deviceInfo.deviceBrand}, Model: ${deviceInfo.deviceModel}"
    private val userAgent: String = "bms android ${deviceInfo.versionName}"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder().apply {
            addHeader("Device-Info", deviceInfoHeader)
            addHeader("User-Agent", userAgent)
            // The push token is read on each request; when it is null, the X-PUSH-ID header is
            // left out.
            deviceInfo.pushToken?.let {
                addHeader("X-PUSH-ID", it)
            }
        }

        return chain.proceed(requestBuilder.build())
    }
}
