package app.di

import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import ru.lorririx.volga.App

@Singleton
@Component
interface AppComponent {

    fun inject(app: App)

    @Component.Builder
    interface Builder {

        // The App instance is bound at build time and must be set before build().
        @BindsInstance
        fun setApplication(app: App): Builder

        fun build(): AppComponent
    }
}
