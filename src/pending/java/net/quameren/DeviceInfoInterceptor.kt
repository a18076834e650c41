package net.quameren

import o9.e0_2
import o9.x_2
import ru.lorririx.cashback.domain.DeviceInfo
import java.io.IOException

class DeviceInfoInterceptor(private val deviceInfo: DeviceInfo) : x_2 {

    /**
     * Both header strings are built once when the interceptor is created, so later changes to
     * deviceInfo fields do not reach them.
     */
    private val deviceInfoHeader = "AndroidVersion: ${deviceInfo.androidDisplayedVersion}, SdkVersion: ${deviceInfo.androidSDKVersion}, SystemVersion: ${deviceInfo.buildDisplayedVersion}, Brand: ${deviceInfo.deviceBrand}, Model: ${deviceInfo.deviceModel}"
    private val userAgent: String = "bms android ${deviceInfo.versionName}"

    @Throws(IOException::class)
    override fun intercept(chain: x_2.a_2): e0_2 {
        val requestBuilder = chain.request().i().apply {
            a("Device-Info", deviceInfoHeader)
            a("User-Agent", userAgent)
            // Unlike the strings above, pushToken is read on every request; a null token omits
            // X-PUSH-ID.
            deviceInfo.pushToken?.let {
                a("X-PUSH-ID", it)
            }
        }

        return chain.a(requestBuilder.b())
    }
}
