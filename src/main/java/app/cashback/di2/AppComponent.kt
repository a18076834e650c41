/*
 * Declares the application-wide Dagger component, scoped as a singleton and assembled from the
 * listed modules, including Android support injection and fragment bindings.
 */
package app.cashback.di2

import app.di2.AnalyticsModule
import app.di2.AppModule
import app.di2.FragmentBindingModule
import app.di2.NavigationModule
import app.di2.NetworkModule
import app.di2.ResourceModule
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton
import ru.lorririx.cashback.services.CashBackProvider
import ru.lorririx.cashback.ui.CashBackActivity
import ru.lorririx.cashback.ui.CashBackFragment

@Singleton
@Component(
    modules = [
        AppModule::class,
        NavigationModule::class,
        ResourceModule::class,
        NetworkModule::class,
        AnalyticsModule::class,
        AndroidSupportInjectionModule::class,
        FragmentBindingModule::class
    ]
)
interface AppComponent {
    fun inject(target: CashBackFragment)

    fun inject(target: CashBackProvider)

    fun inject(target: CashBackActivity)
}
