/*
 * Supplies app-wide Android dependencies from the Application passed to the constructor: the
 * Context the other providers build on, a private preferences store, the Room database, and
 * DeviceInfo and ResourceProvider.
 */
package app.di2

import android.app.Application
import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import app.data2.AppPrefs
import javax.inject.Singleton
import ru.lorririx.cashback.domain.DeviceInfo
import ru.lorririx.cashback.source.db.DatabaseRepository
import app.storage.PreferencesStore
import util.ResourceProvider

@Module
class AppModule(private val app: Application) {
  @Singleton
  @Provides
  fun provideContext(): Context {
    return app
  }

  @Singleton
  @Provides
  fun providePreferences(context: Context): PreferencesStore {
    return PreferencesStore(
        context.getSharedPreferences("CashBackPreferences", Context.MODE_PRIVATE)
    )
  }

  @Singleton
  @Provides
  fun provideDatabase(context: Context): DatabaseRepository {
    // fallbackToDestructiveMigration makes Room drop and recreate the tables when the schema
    // version changes without a migration, so stored rows are lost instead of the app failing.
    return Room.databaseBuilder(
      context,
      DatabaseRepository::class.java,
      "cash_back_db"
    ).fallbackToDestructiveMigration()
      .build()
  }

  @Provides
  fun provideDeviceInfo(context: Context, settingsRepo: AppPrefs): DeviceInfo {
    return DeviceInfo(context, settingsRepo)
  }

  @Provides
  fun provideResourceManager(context: Context): ResourceProvider {
    return ResourceProvider(context)
  }
}
