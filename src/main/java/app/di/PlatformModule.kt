/*
 * Provides Android platform services and app-wide helpers to Dagger, deriving Application and
 * Context from the bound App. The account provider and the Room database are singletons. All other
 * bindings are unscoped and are recreated for each injection, and two of them simply expose
 * constructor-injected implementations under their interface types.
 */
package app.di

import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.location.Geocoder
import androidx.room.Room
import app.cards.mapper.CardPassGrouper
import app.cards.mapper.CardPassGrouperImpl
import app.map.overlay.VehicleIconCache
import app.pass.preset.PassPresetMapper
import app.pass.preset.PresetMapper
import app.support.BitmapLoader
import app.util.GooglePayHelper
import app.util.ResourceHelper
import com.google.android.gms.wallet.PaymentsClient
import dagger.Module
import dagger.Provides
import java.util.Locale
import javax.inject.Singleton
import ru.lorririx.volga.App
import ru.lorririx.volga.R
import ru.lorririx.volga.model.auth.AccountProvider
import ru.lorririx.volga.room.AppDatabase

@Module
class PlatformModule {

    @Provides
    fun provideApplication(app: App): Application = app

    @Provides
    fun provideContext(app: App): Context = app

    @Provides
    @Singleton
    fun provideAccountProvider(app: App, rm: ResourceHelper): AccountProvider {
        // The account type is read from a string resource, so the account manager only deals with
        // accounts of that type.
        val type = rm.getString(R.string.account_type)
        return AccountProvider(AccountManager.get(app), type)
    }

    @Provides
    fun provideBitmapFactory(app: Application): BitmapLoader = BitmapLoader(app)

    @Provides
    fun providePaymentsClient(context: Context): PaymentsClient {
        return GooglePayHelper.createPaymentsClient(context)
    }

    @Provides
    fun provideGeocoder(context: Context): Geocoder {
        // The locale is fixed when the Geocoder is created, so a later change to the default
        // locale does not affect instances that already exist.
        return Geocoder(context, Locale.getDefault())
    }

    @Provides
    fun provideImageLoader(app: Application, bitmapFactory: BitmapLoader): VehicleIconCache = VehicleIconCache(app, bitmapFactory)

    @Provides
    fun provideResourceManager(app: Application): ResourceHelper = ResourceHelper(app)

    /**
     * This binds the interface to its implementation, and Dagger builds CardPassGrouperImpl
     * through its injectable constructor.
     */
    @Provides
    fun provideCardPassGrouper(grouper: CardPassGrouperImpl): CardPassGrouper = grouper

    @Provides
    fun providePresetMapper(mapper: PassPresetMapper): PresetMapper = mapper

    @Provides
    @Singleton
    fun provideDatabase(app: Application): AppDatabase {
        // Whenever the schema version changes and no migration is defined, Room drops and
        // recreates the tables, so the data stored in tcv_db is lost.
        return Room.databaseBuilder(app, AppDatabase::class.java, "tcv_db").fallbackToDestructiveMigration().build()
    }
}
