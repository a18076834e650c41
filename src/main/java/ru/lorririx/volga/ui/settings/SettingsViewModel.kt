/*
 * Backs a settings screen that edits the backend base URLs, switches the URL type and toggles map
 * debugging. loadSettings subscribes to the stored type and the map-debug flag, and posts the
 * stored URLs with their paths stripped so that only scheme, host and port are edited. submitUrls
 * re-appends each service path through normalizeUrl and saves only when all five URLs pass. It
 * then either fires reloadEvent or logs out and fires killApp.
 */
package ru.lorririx.volga.ui.settings

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.auth.HomeInteractor
import app.ui2.BaseViewModel2
import java.net.URI
import javax.inject.Inject
import ru.lorririx.volga.api.ApiUrlProvider
import app.util.SingleLiveEvent

class SettingsViewModel @Inject constructor(
        private val authInteractor: AuthInteractor,
        private val settingsInteractor: HomeInteractor,
        private val urlFactory: ApiUrlProvider
) : BaseViewModel2() {

    /**
     * Set by markUrlsChanged and not reset here; once it is true, the next valid submit logs out.
     */
    private var urlsChanged = false
    /**
     * Holds DEV until observeUrlsType delivers the stored type.
     */
    private var urlsType = ApiUrlProvider.Type.DEV

    val urlsLive = MutableLiveData<ApiUrlProvider.Urls>()
    val urlTypeLive = MutableLiveData<ApiUrlProvider.Type>()

    val mapDebugLive = MutableLiveData<Boolean>()
    val killApp = SingleLiveEvent<Unit>()
    val reloadEvent = SingleLiveEvent<Unit>()

    /**
     * Each path is appended to its base URL on save and removed again by stripPath on load; NIOKR
     * appends nothing.
     */
    enum class UrlPath(val path: String) {
        API("/api/client/v1/"),
        AUTH("/v1/"),
        CARDS("/api/"),
        SCHOOL("/client/v1/"),
        NIOKR("")
    }

    // Removes the path part, leaving only the scheme, host and port
    private fun stripPath(url: String): String {
        val path = URI.create(url).path
        return url.replace(path, "")
    }

    private fun validateUrls(urls: ApiUrlProvider.Urls): Boolean {
        val url = normalizeUrl(UrlPath.API, urls.url)
        val auth = normalizeUrl(UrlPath.AUTH, urls.authUrl)
        val cards = normalizeUrl(UrlPath.CARDS, urls.cardsUrl)
        val school = normalizeUrl(UrlPath.SCHOOL, urls.schoolUrl)
        val niokr = normalizeUrl(UrlPath.NIOKR, urls.niokrUrl)
        // Saving is all or nothing: a single null leaves the stored URLs untouched and returns
        // false.
        if (url != null && auth != null && cards != null && school != null && niokr != null) {
            urlFactory.saveUrls(ApiUrlProvider.Urls(url, auth, cards, school, niokr))
            return true
        }
        return false
    }

    private fun loadUrls() {
        val urls = urlFactory.customUrls()
        urlsLive.postValue(ApiUrlProvider.Urls(
            stripPath(urls.url),
            stripPath(urls.authUrl),
            stripPath(urls.cardsUrl),
            stripPath(urls.schoolUrl),
            stripPath(urls.niokrUrl))
        )
    }

    // Reloads when nothing relevant changed, otherwise logs out
    private fun checkAndSaveUrls() {
        execute { urlFactory.observeUrlsType().subscribe(io.reactivex.functions.Consumer {
            // Compares the stored type with the one cached by observeUrlsType; an unchanged type
            // with no edits needs only a reload.
            if (it == urlsType && !urlsChanged) {
                reloadEvent.call()
            } else {
                logout()
            }
        }) }
    }

    private fun normalizeUrl(path: UrlPath, url: String): String? {
        var urlCopy = url.trim()
        // Blank input yields null, which fails the whole submit.
        if (urlCopy.trim().isEmpty()) return null
        if (!urlCopy.startsWith("http://") && !urlCopy.startsWith("https://")) {
            urlCopy = "http://$urlCopy"
        }
        val domain = urlCopy.replace("http(s?)://".toRegex(), "")
                .replace(":\\d*".toRegex(), "")

        if (!Patterns.DOMAIN_NAME.matcher(domain).matches() && !Patterns.IP_ADDRESS.matcher(domain).matches()) {
            return null
        }

        urlCopy += path.path

        if (!Patterns.WEB_URL.matcher(urlCopy).matches()) return null

        return urlCopy
    }

    private fun observeMapDebug() = execute {
        settingsInteractor.getMapDebug().subscribe(io.reactivex.functions.Consumer { mapDebugLive.postValue(it) })
    }

    private fun observeUrlsType() = execute {
        urlFactory.observeUrlsType().subscribe({
            urlsType = it
            urlTypeLive.postValue(it)
        }, errorConsumer)
    }

    fun loadSettings() {
        super.onStart()
        observeUrlsType()
        loadUrls()
        observeMapDebug()
    }

    private fun logout() = execute {
        authInteractor.logout()
                .andThen(authInteractor.resetAuthFlag())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    killApp.call()
                }, {
                    killApp.call()
                })
    }

    fun setMapDebug(debug: Boolean) = execute { settingsInteractor.setMapDebug(debug).subscribe() }

    fun changeUrlsType(type: ApiUrlProvider.Type) = execute {
        urlFactory.saveUrlsType(type)
            .subscribe {
                // Posts the new type only after the save completes.
                urlTypeLive.postValue(type)
            }
    }

    fun markUrlsChanged(url: String?) {
        urlsChanged = true
    }

    fun submitUrls(urls: ApiUrlProvider.Urls) {
        if (validateUrls(urls)) {
            checkAndSaveUrls()
        } else {
            toasts.postValue("Невалидные урлы!")
        }
    }

    companion object
}
