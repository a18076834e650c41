/*
 * Builds the Dagger component on the first call and caches it, so later calls return the same
 * instance; only the application context goes into the module.
 */
package app.cashback.di2

import android.app.Application
import android.content.Context
import app.di2.AppModule

internal object AppComponentProvider {

    private var component: AppComponent? = null

    fun getComponent(context: Context): AppComponent {
        return component ?: buildComponent(context).also { component = it }
    }

    private fun buildComponent(context: Context): AppComponent = DaggerAppComponent.builder()
        .appModule(AppModule(context.applicationContext as Application))
        .build()
}
