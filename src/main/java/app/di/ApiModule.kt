/*
 * Exposes the network API interfaces to Dagger by delegating each one to the shared factory. These
 * bindings are unscoped, so each injection asks the factory again. Only the HTTP client is a
 * singleton.
 */
package app.di

import android.app.Application
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import network.di.ApiModule as ApiFactory
import ru.lorririx.volga.api.AuthApi
import ru.lorririx.volga.api.CardsApi
import ru.lorririx.volga.api.ClientApi
import ru.lorririx.volga.api.NIOKRApi
import ru.lorririx.volga.api.NewsApi
import ru.lorririx.volga.api.SchoolApi
import okhttp3.OkHttpClient

@Module
class ApiModule {

    /**
     * AuthApi is built by authApi.
     */
    @Provides
    fun provideAuthApi(apiFactory: ApiFactory): AuthApi = apiFactory.authApi()

    @Provides
    fun provideCardsApi(apiFactory: ApiFactory): CardsApi = apiFactory.cardsApi()

    @Provides
    fun provideNiokrApi(apiFactory: ApiFactory): NIOKRApi = apiFactory.niokrApi()

    @Provides
    fun provideNewsApi(apiFactory: ApiFactory): NewsApi = apiFactory.newsApi()

    /**
     * One client is built per component, and its cache lives in the app's cache directory.
     */
    @Provides
    @Singleton
    fun provideCache(app: Application): OkHttpClient = ApiFactory.createHttpClient(app.cacheDir)

    @Provides
    fun provideSchoolApi(apiFactory: ApiFactory): SchoolApi = apiFactory.schoolApi()

    @Provides
    fun provideClientApi(apiFactory: ApiFactory): ClientApi = apiFactory.clientApi()
}
