/*
 * Fetches remote app settings and caches them in key-value preferences, then rebuilds an AppConfig
 * from those entries, falling back to bundled string resources for any key not stored.
 * storeAppConfigs must have run for server values to reach buildAppConfig. Before that, or where a
 * value came back null, the resource defaults are used. Alert listing and account deletion pass
 * straight through to the client API.
 */
package app.data

import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.api.ClientApi
import ru.lorririx.volga.api.request.LoginRequest
import ru.lorririx.volga.model.Alert
import ru.lorririx.volga.model.AppConfig
import app.util.ResourceHelper

class ConfigRepository @Inject constructor(
    private val api: ClientApi,
    private val prefRepo: PrefsStorage,
    private val rm: ResourceHelper) {

    fun getAlerts(): Observable<List<Alert>> = api.getAlerts()

    fun storeAppConfigs(): Completable = api.getAppConfigs()
        .flatMapCompletable {
            // The four writes run in this order, each starting only after the previous one
            // completes. Passing null removes that key, so its resource default comes back.
            prefRepo.putStringAsync(SUPPORT_EMAIL, it.supportEmail)
                .andThen(prefRepo.putStringAsync(YANDEX_MAPS_KEY, it.yandexMapKey))
                .andThen(prefRepo.putStringAsync(YANDEX_METRICA_KEY, it.appmetricaKey))
                .andThen(prefRepo.putStringAsync(TERMS_LINK, it.termsLink))
        }

    fun buildAppConfig(): AppConfig {
        return AppConfig(
            prefRepo.getString(SUPPORT_EMAIL, rm.getString(R.string.support_email)),
            prefRepo.getString(YANDEX_MAPS_KEY, rm.getString(R.string.yandex_maps_key)),
            prefRepo.getString(YANDEX_METRICA_KEY, rm.getString(R.string.yandex_appmetrica_key)),
            prefRepo.getString(TERMS_LINK, rm.getString(R.string.offerta_url))
        )
    }

    fun deleteAccount(accountId: Long): Completable = api.deleteAccount(LoginRequest(passengerId = accountId)).ignoreElements()

    companion object {
        private const val SUPPORT_EMAIL = "support_email_pref"
        private const val YANDEX_MAPS_KEY = "yandex_maps_key_pref"
        private const val YANDEX_METRICA_KEY = "appmetrica_key_pref"
        private const val TERMS_LINK = "terms_link_key_pref"
    }
}
