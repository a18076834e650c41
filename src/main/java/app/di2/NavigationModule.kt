/*
 * Holds one Cicerone for each module instance. The Router and NavigatorHolder both come from it,
 * so commands sent through the Router reach whatever navigator is set on the holder.
 */
package app.di2

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

@Module
class NavigationModule {

  private val cicerone: Cicerone<Router> = Cicerone.create(Router())

  @Singleton
  @Provides
  fun provideNavigatorHolder(): NavigatorHolder {
    return cicerone.navigatorHolder
  }

  @Singleton
  @Provides
  fun provideRouter(): Router {
    return cicerone.router
  }
}
