/*
 * Dagger root graph that combines the platform, API and cash-back modules and injects the App.
 */
package app.di

import cashback.CashBackModule
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import javax.inject.Singleton
import ru.lorririx.volga.App

@Singleton
@Component(modules = [
    AndroidInjectionModule::class,
    AndroidInjectorsModule::class,
    PlatformModule::class,
    ApiModule::class,
    CashBackModule::class
])
interface AppComponent {

    fun inject(app: App)

    @Component.Builder
    interface Builder {

        // The App instance is given at build time, and PlatformModule derives its Application and
        // Context bindings from it.
        @BindsInstance
        fun application(app: App): Builder

        fun build(): AppComponent
    }
}
