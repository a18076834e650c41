package app.di

import android.app.Application
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import network.di.ApiFactory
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
     * AuthApi is built by getRegistrationApi.
     */
    @Provides
    fun provideAuthApi(apiFactory: ApiFactory): AuthApi = apiFactory.getRegistrationApi()

    @Provides
    fun provideCardsApi(apiFactory: ApiFactory): CardsApi = apiFactory.getCardsApi()

    @Provides
    fun provideNiokrApi(apiFactory: ApiFactory): NIOKRApi = apiFactory.getNIOKRApi()

    @Provides
    fun provideNewsApi(apiFactory: ApiFactory): NewsApi = apiFactory.getNewsApi()

    /**
     * Only the cache is scoped. Every other API here is fetched from the factory again on each
     * injection.
     */
    @Provides
    @Singleton
    fun provideCache(app: Application): OkHttpClient = ApiFactory.createCache(app.cacheDir)

    @Provides
    fun provideSchoolApi(apiFactory: ApiFactory): SchoolApi = apiFactory.getSchoolApi()

    @Provides
    fun provideClientApi(apiFactory: ApiFactory): ClientApi = apiFactory.getClientApi()
}
