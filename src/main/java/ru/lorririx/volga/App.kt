/*
 * Initializes process-wide services at startup, in the order onCreate calls them: analytics, then
 * maps and Pluto in the main process only, then dependency injection, network configuration,
 * push-topic subscriptions and, from API 26, notification channels. One PrefsStorage made in
 * onCreate feeds both initializers that read keys. Injection fills androidInjector, which
 * dagger.android reaches through HasAndroidInjector to inject Android components.
 */
package ru.lorririx.volga

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import app.connectivity.Connectivity
import app.data.PrefsStorage
import app.di.DaggerAppComponent
import app.network.NetworkSetup
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.mocklets.pluto.Pluto
import com.mocklets.pluto.PlutoLog
import com.mocklets.pluto.modules.exceptions.ANRException
import com.mocklets.pluto.modules.exceptions.ANRListener
import com.yandex.mapkit.MapKitFactory
import com.yandex.runtime.Runtime
import dagger.android.DispatchingAndroidInjector
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import javax.inject.Inject
import android.app.Application

class App : Application(), dagger.android.HasAndroidInjector {
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Firebase is initialized before its analytics are used, and the package name becomes the
     * app_id user property.
     */
    private fun initAppMetrica(prefs: PrefsStorage) {
        FirebaseApp.initializeApp(this)
        FirebaseAnalytics.getInstance(this).setUserProperty("app_id", packageName)

        val defaultKey = getString(R.string.yandex_appmetrica_key)
        // The value stored under appmetrica_key_pref is used, with the bundled resource key passed
        // as the fallback.
        val apiKey = prefs.getString("appmetrica_key_pref", defaultKey)

        if (apiKey.isNotEmpty()) {  // не инициализируемся, если ключ почему-то пустой
            val config = AppMetricaConfig.newConfigBuilder(apiKey).build()
            AppMetrica.activate(this, config)
        }
    }

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return androidInjector
    }

    private fun injectComponent() {
        val appComponent = DaggerAppComponent.builder()
            .application(this)
            .build()

        appComponent.inject(this)
    }

    private fun initPluto() {
        Pluto.initialize(this)
        Pluto.setANRListener(AnrListener())
    }

    private fun initNetworkConfig() {
        // Connectivity state is read once here, at startup, and handed to NetworkSetup.
        NetworkSetup.setup(Connectivity.currentState())
    }

    private fun initYandexMaps(prefs: PrefsStorage) {
        val defaultKey = getString(R.string.yandex_maps_key)
        val apiKey = prefs.getString("yandex_maps_key_pref", defaultKey)
        // The API key has to be set before MapKitFactory.initialize is called.
        MapKitFactory.setApiKey(apiKey)
        MapKitFactory.initialize(this)
    }

    /**
     * NewApi is suppressed because NotificationChannel needs API 26, and the only caller in
     * onCreate checks SDK_INT >= O first.
     */
    @SuppressLint("NewApi")
    private fun createNotificationChannels() {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val id = getString(R.string.notification_channel_id)
        val name = getString(R.string.notification_channel_name)

        val channel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH).apply {
            enableLights(true)
            lightColor = Color.BLUE
            enableVibration(true)
        }
        // Creating a channel whose id already exists makes no new channel and only updates its
        // name, so this can run on every start.
        nm.createNotificationChannel(channel)

        val updateId = getString(R.string.notification_app_update_channel_id)
        val updateName = getString(R.string.notification_app_update_channel_name)
        val updateChannel = NotificationChannel(updateId, updateName, NotificationManager.IMPORTANCE_HIGH)
        nm.createNotificationChannel(updateChannel)
    }

    override fun onCreate() {
        super.onCreate()

        val prefs = PrefsStorage(this)
        initAppMetrica(prefs)

        // Maps and Pluto are set up only in the main process; AppMetrica, injection, network setup
        // and topic subscriptions run in every process that creates App.
        if (Runtime.isMainProcess(this)) {
            initYandexMaps(prefs)
            initPluto()
        }

        // androidInjector is lateinit and is assigned here. Calling androidInjector() before this
        // point throws.
        injectComponent()
        initNetworkConfig()

        // Both subscriptions are requested on each launch: one topic is named from the package
        // name and one has a fixed name.
        FirebaseMessaging.getInstance().subscribeToTopic("${packageName}.news")
        FirebaseMessaging.getInstance().subscribeToTopic("/news")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }
    }

    /**
     * Prints the ANR stack trace and logs the thread states that Pluto captured, under the tag
     * ANR.
     */
    class AnrListener : ANRListener {
        override fun onAppNotResponding(exception: ANRException) {
            exception.printStackTrace()
            PlutoLog.e("ANR", exception.threadStateMap)
        }
    }
}
