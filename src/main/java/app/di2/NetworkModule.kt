/*
 * Builds the HTTP layer. One base OkHttpClient adds device info to every request, and two Retrofit
 * services derive from it: Api with AuthInterceptor and RegApi with ClientKeyInterceptor. Each
 * derived client appends its own interceptor and a body logger. Both services share the base URL
 * from resources, Moshi with date and BigDecimal adapters, and RxJava2 call adapters.
 */
package app.di2

import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import app.data2.AppPrefs
import net.quameren.AuthInterceptor
import net.quameren.DeviceInfoInterceptor
import net.quameren.ClientKeyInterceptor
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import res.R
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import ru.lorririx.cashback.domain.DeviceInfo
import ru.lorririx.cashback.source.remote.Api
import ru.lorririx.cashback.source.remote.BigDecimalAdapter
import ru.lorririx.cashback.source.remote.DateAdapter
import ru.lorririx.cashback.source.remote.DateTimeAdapter
import ru.lorririx.cashback.source.remote.RegApi
import timber.log.Timber
import util.ResourceProvider

@Module
class NetworkModule {

  @Singleton
  @Provides
  fun provideApi(client: OkHttpClient, rm: ResourceProvider, settingsRepo: AppPrefs): Api {
    // Only this client carries AuthInterceptor; RegApi derives from the same base client but uses
    // ClientKeyInterceptor instead.
    return createRetrofit(client, AuthInterceptor(settingsRepo), rm).create(Api::class.java)
  }

  @Singleton
  @Provides
  fun provideDeviceInfoInterceptor(deviceInfo: DeviceInfo): DeviceInfoInterceptor {
    return DeviceInfoInterceptor(deviceInfo)
  }

  @Singleton
  @Provides
  fun provideHttpClient(deviceInfoInterceptor: DeviceInfoInterceptor): OkHttpClient {
    // Retries on connection failure and allows 45 seconds each to connect, read and write; clients
    // derived in createRetrofit inherit these settings.
    return OkHttpClient.Builder()
      .addInterceptor(deviceInfoInterceptor)
      .retryOnConnectionFailure(true)
      .connectTimeout(45, TimeUnit.SECONDS)
      .readTimeout(45, TimeUnit.SECONDS)
      .writeTimeout(45, TimeUnit.SECONDS)
      .build()
  }

  @Singleton
  @Provides
  fun provideRegApi(client: OkHttpClient, rm: ResourceProvider): RegApi {
    return createRetrofit(client, ClientKeyInterceptor(rm), rm).create(RegApi::class.java)
  }

  /**
   * Level BODY writes request and response headers and bodies through OkHttpLogger to Timber.
   */
  private fun createLoggingInterceptor(): HttpLoggingInterceptor {
    val logger = HttpLoggingInterceptor(OkHttpLogger()).apply {
      level = HttpLoggingInterceptor.Level.BODY
    }
    return logger
  }

  private fun createRetrofit(client: OkHttpClient, interceptor: Interceptor, rm: ResourceProvider): Retrofit {
    // newBuilder keeps the base client's settings and DeviceInfoInterceptor, so interceptors run
    // as device info, then the given one, then logging. Logging runs last, so it records the
    // headers the earlier two added.
    val newClient = client.newBuilder()
        .addInterceptor(interceptor)
        .addInterceptor(createLoggingInterceptor())
        .build()

    return Retrofit.Builder()
        .baseUrl(rm.getString(R.string.cash_back_url))
        .addConverterFactory(getMoshiConverters())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(newClient)
        .build()
  }

  /**
   * Registers the custom date-time, date and BigDecimal adapters so Moshi can convert those types
   * in request and response bodies.
   */
  private fun getMoshiConverters(): MoshiConverterFactory {
    return MoshiConverterFactory.create(
        Moshi.Builder()
            .add(DateTimeAdapter())
            .add(DateAdapter())
            .add(BigDecimalAdapter())
            .build()
    )
  }

  class OkHttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
      Timber.tag("OkHttp").d(message)
    }
  }
}
