/*
 * Builds Retrofit service interfaces for the app's back ends from one shared OkHttpClient. Each
 * public method calls createRetrofit with a base URL, a converter and its own interceptors. Base
 * URLs are read from the URL provider at call time, so a service already created keeps the URL it
 * was built with. The companion builds the base client.
 */
package network.di

import android.app.Application
import com.google.gson.GsonBuilder
import com.mocklets.pluto.PlutoInterceptor
import app.support.DeviceInfo2
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import app.network.AuthInterceptor
import app.network.CacheInterceptor
import app.network.HeaderInterceptor
import app.network.RxCallAdapter
import app.network.StaticHeaderInterceptor
import okhttp3.OkHttpClient
import okhttp3.Cache
import okhttp3.Interceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import ru.lorririx.volga.R
import ru.lorririx.volga.api.ApiUrlProvider
import ru.lorririx.volga.api.AuthApi
import ru.lorririx.volga.api.CardsApi
import ru.lorririx.volga.api.ClientApi
import ru.lorririx.volga.api.NIOKRApi
import ru.lorririx.volga.api.NewsApi
import ru.lorririx.volga.api.SchoolApi
import ru.lorririx.volga.model.auth.AccountProvider

@Singleton
class ApiModule @Inject constructor(
    private val app: Application,
    private val client: OkHttpClient,
    private val accountProvider: AccountProvider,
    private val deviceInfoProvider: DeviceInfo2,
    private val urlFactory: ApiUrlProvider
) {

    private fun gsonFactory(): GsonConverterFactory {
        // Dates in JSON are parsed and written as a date and a time separated by a space, to the
        // second.
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create()
        return GsonConverterFactory.create(gson)
    }

    private fun createRetrofit(
        client: OkHttpClient,
        baseUrl: String,
        factory: Converter.Factory = gsonFactory(),
        interceptors: List<Interceptor> = listOf()
    ): Retrofit {
        // newBuilder keeps the shared client's settings and interceptors; the extra ones added
        // here apply only to this service's client.
        val builder = client.newBuilder()
        // Per-service interceptors are added first, so OkHttp runs them before the common ones
        // below.
        interceptors.forEach {
            builder.addInterceptor(it)
        }

        val httpClient = builder
            .addInterceptor(HeaderInterceptor(app, deviceInfoProvider))
            .addInterceptor(PlutoInterceptor())
            .addInterceptor(CacheInterceptor(app.applicationContext))
            .build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(factory)
            .addCallAdapterFactory(RxCallAdapter.create())
            .client(httpClient)
            .build()
    }


    /**
     * A new Retrofit and client are built on every call. The cards, client, NIOKR and school
     * services all attach AuthInterceptor with the account provider.
     */
    fun cardsApi(): CardsApi = createRetrofit(client, urlFactory.currentUrls().cardsUrl, interceptors = listOf(AuthInterceptor(accountProvider))).create(CardsApi::class.java)

    fun clientApi(): ClientApi = createRetrofit(client, urlFactory.currentUrls().url, interceptors = listOf(AuthInterceptor(accountProvider))).create(ClientApi::class.java)

    fun niokrApi(): NIOKRApi = createRetrofit(client, urlFactory.currentUrls().niokrUrl, interceptors = listOf(AuthInterceptor(accountProvider))).create(NIOKRApi::class.java)

    /**
     * News is the only service whose base URL comes from a string resource and whose bodies are
     * read as XML; it has no auth interceptor.
     */
    fun newsApi(): NewsApi = createRetrofit(client, app.getString(R.string.news_url), factory = SimpleXmlConverterFactory.create()).create(NewsApi::class.java)

    /**
     * The auth service gets StaticHeaderInterceptor instead of AuthInterceptor.
     */
    fun authApi(): AuthApi = createRetrofit(client, urlFactory.currentUrls().authUrl, interceptors = listOf(StaticHeaderInterceptor())).create(AuthApi::class.java)

    fun schoolApi(): SchoolApi = createRetrofit(client, urlFactory.currentUrls().schoolUrl, interceptors = listOf(AuthInterceptor(accountProvider))).create(SchoolApi::class.java)
    


    companion object {
        // Read and connect timeouts are 60 seconds. With a null cacheDir the client has no disk
        // cache.
        fun createHttpClient(cacheDir: File?): OkHttpClient {
            val builder = OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
            cacheDir?.let {
                // 10 * 1024 * 1024 is 10,485,760 bytes, stored in an HttpCache subfolder.
                builder.cache(Cache(File(it, "HttpCache"), 10 * 1024 * 1024))
            }
            return builder.build()
        }
    }
}
