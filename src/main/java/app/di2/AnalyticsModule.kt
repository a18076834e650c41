/*
 * Wires analytics into the Dagger graph. Three trackers are each created once, the Google and
 * Firebase ones from the injected Context, and a single AnalyticsDispatcher is built from them
 * together with DeviceInfo.
 */
package app.di2

import analytics.AnalyticsDispatcher
import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.lorririx.cashback.domain.DeviceInfo
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.GoogleAnalyticsTracker
import app.analytics.LocalAnalyticsTracker

@Module
class AnalyticsModule {
  @Singleton
  @Provides
  fun provideAnalytics(
      googleAnalyticPerformer: GoogleAnalyticsTracker,
      firebaseAnalyticPerformer: FirebaseAnalyticsTracker,
      localAnalyticPerformer: LocalAnalyticsTracker,
      deviceInfo: DeviceInfo
  ): AnalyticsDispatcher {
    // The dispatcher takes the trackers in Google, Firebase, local order, then DeviceInfo.
    // DeviceInfo is unscoped in AppModule, so this singleton keeps the one instance it receives
    // when it is built.
    return AnalyticsDispatcher(
        googleAnalyticPerformer,
        firebaseAnalyticPerformer,
        localAnalyticPerformer,
        deviceInfo
    )
  }

  @Singleton
  @Provides
  fun provideFirebaseAnalyticsPerformer(context: Context): FirebaseAnalyticsTracker {
    return FirebaseAnalyticsTracker(context)
  }

  @Singleton
  @Provides
  fun provideGoogleAnalyticsPerformer(context: Context): GoogleAnalyticsTracker {
    return GoogleAnalyticsTracker(context)
  }

  @Singleton
  @Provides
  fun provideLocalAnalyticsPerformer(): LocalAnalyticsTracker {
    return LocalAnalyticsTracker()
  }
}
