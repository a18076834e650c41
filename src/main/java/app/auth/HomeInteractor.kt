/*
 * Groups account deletion, app config access, alert tracking and preference-backed flags behind
 * one interactor. Reactive methods delegate to ConfigRepository or PrefsStorage, and those with
 * subscribeOn run on the io scheduler, while shouldShowRateApp and shouldShowUpdate read and write
 * preferences synchronously. Shown alerts are kept as a string set of ids that addShownAlertId
 * extends and getFirstUnshownAlert consults. The rate-app and update prompts store their next due
 * time in milliseconds, and each check that returns true moves that time forward.
 */
package app.auth

import android.text.format.DateUtils
import app.data.ConfigRepository
import app.data.PrefsStorage
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.lorririx.volga.model.Alert
import ru.lorririx.volga.model.AppConfig

class HomeInteractor @Inject constructor(
    private val authInteractor: AuthInteractor,
    private val prefRepo: PrefsStorage,
    private val configRepo: ConfigRepository
) {

    /**
     * Preference keys; renaming one makes the code stop finding whatever was stored under the old
     * key.
     */
    companion object {
        private const val PREF_SHOWN_ALERT_IDS = "pref_shown_alerts_ids"
        private const val PREF_RATE_APP_SHOW_TIME = "pref_rate_app_show_time"
        private const val PREF_APP_UPDATE_SHOWN_TIME = "pref_app_update_shown_time"
        private const val PREF_SETTING_BMS_MAIN = "pref_setting_bms_main"
        private const val PREF_MAP_DEBUG = "pref_map_debug"
    }

    /**
     * Deletes the current user's account on the server.
     */
    fun deleteAccount(): Completable {
        // The user id is resolved first and then handed to the repository, so the delete call only
        // runs once an id arrives.
        return authInteractor.currentUserId
                .flatMapCompletable { configRepo.deleteAccount(it) }
                .subscribeOn(Schedulers.io())
    }

    fun setMapDebug(debug: Boolean): Completable {
        return prefRepo.putBooleanAsync(PREF_MAP_DEBUG, debug)
    }

    fun getAppConfig(): AppConfig {
        return configRepo.buildAppConfig()
    }

    /**
     * This is a read-modify-write: the stored set is copied into a mutable set, the id is added as
     * its decimal string, and the whole set is written back. Adding an id that is already present
     * leaves the set unchanged.
     */
    fun addShownAlertId(id: Long): Completable {
        return prefRepo.getStringSetSingle(PREF_SHOWN_ALERT_IDS)
                .map { data ->
                    val set = data.toMutableSet()
                    set.add(id.toString())
                    return@map set
                }
                .flatMapCompletable { prefRepo.putStringSetAsync(PREF_SHOWN_ALERT_IDS, it) }
    }

    /**
     * Turns a list into a Maybe of its first element, or an empty Maybe for an empty list. Because
     * filterAlerts returns at most one alert, the result is either that alert or nothing.
     */
    object FirstAlertMapper : Function<List<Alert>, MaybeSource<Alert>> {

        override fun apply(t: List<Alert>): MaybeSource<Alert> {
            return if (t.isEmpty()) Maybe.empty() else Maybe.just(t.first())
        }

    }

    fun getFirstUnshownAlert(): Maybe<Alert> {
        // Zip pairs the alert list with the shown ids, and firstElement keeps only the first pair,
        // so later emissions from either source are ignored.
        return Observable.zip(
                configRepo.getAlerts(),
                prefRepo.getStringSetSingle(PREF_SHOWN_ALERT_IDS).toObservable(),
                BiFunction<List<Alert>, Set<String>, List<Alert>>(this::filterAlerts)
        )
                .firstElement()
                .flatMap(FirstAlertMapper)
                .subscribeOn(Schedulers.io())
    }

    // Only the first alert is offered, and only if it has not been shown yet.
    private fun filterAlerts(alerts: List<Alert>, savedIds: Set<String>): List<Alert> {
        val alert: Alert? = alerts.firstOrNull()

        // Ids are compared as strings, which matches how addShownAlertId stores them.
        return if (alert != null && !savedIds.contains(alert.id.toString())) {
            listOf(alert)
        } else {
            emptyList()
        }
    }

    fun syncAppConfig(): Completable {
        return configRepo.storeAppConfigs()
                .subscribeOn(Schedulers.io())
    }

    /**
     * The first call stores now plus one day and returns false. Once that time has passed, a call
     * returns true and moves the next time four weeks ahead. For example, a first call at T stores
     * T+1 day, and a call at T+2 days returns true and stores T+30 days.
     */
    fun shouldShowRateApp(): Boolean {
        val now = System.currentTimeMillis()
        val showTime = prefRepo.getLong(PREF_RATE_APP_SHOW_TIME, 0L)
        if (showTime == 0L) {
            scheduleRateAppShow(DateUtils.DAY_IN_MILLIS)
        } else if (now >= showTime) {
            scheduleRateAppShow(4 * DateUtils.WEEK_IN_MILLIS)
            return true
        }

        return false
    }

    // Stores the next time the rate dialog may appear, counted from now.
    private fun scheduleRateAppShow(delay: Long) {
        prefRepo.putLong(PREF_RATE_APP_SHOW_TIME, System.currentTimeMillis() + delay)
    }

    /**
     * Overwrites whatever time is stored, including one set by shouldShowRateApp.
     */
    fun delayRateAppTwelveWeeks() {
        scheduleRateAppShow(12 * DateUtils.WEEK_IN_MILLIS)
    }

    fun delayRateAppTwentyFourWeeks() {
        scheduleRateAppShow(24 * DateUtils.WEEK_IN_MILLIS)
    }

    fun getBmsMainSetting(): Single<Boolean> {
        // Defaults to true when nothing is stored.
        return prefRepo.getBooleanSingle(PREF_SETTING_BMS_MAIN, true)
    }

    fun setBmsMainSetting(enabled: Boolean): Completable {
        return prefRepo.putBooleanAsync(PREF_SETTING_BMS_MAIN, enabled)
    }

    fun getMapDebug(): Single<Boolean> {
        return prefRepo.getBooleanSingle(PREF_MAP_DEBUG)
    }

    fun shouldShowUpdate(): Boolean {
        val now = System.currentTimeMillis()
        // With no stored time the default is now, so the first call returns true. Every true
        // result stores now plus one week: true at T stores T+7 days, so a call at T+3 days
        // returns false.
        val shownTime = prefRepo.getLong(PREF_APP_UPDATE_SHOWN_TIME, now)
        return if (now >= shownTime) {
            val nextShownTime = now + DateUtils.WEEK_IN_MILLIS
            prefRepo.putLong(PREF_APP_UPDATE_SHOWN_TIME, nextShownTime)
            true
        } else {
            false
        }
    }

}
