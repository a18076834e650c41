/*
 * Decides which set of five backend base URLs the app talks to. A release build always gets PROD.
 * Other builds read an enum ordinal from urls_type_index, defaulting to PROD on alpha builds and
 * DEV otherwise. A stored CUSTOM type takes its URLs from five string preferences instead of
 * resources. saveUrls writes those five preferences and saveUrlsType stores the chosen ordinal, so
 * reordering Type changes what already-stored indexes mean.
 */
package ru.lorririx.volga.api

import app.data.PrefsStorage
import app.util.BuildTypes
import app.util.ResourceHelper
import io.reactivex.Single
import io.reactivex.Completable
import javax.inject.Inject
import ru.lorririx.volga.R

class ApiUrlProvider @Inject constructor(
    private val prefRepo: PrefsStorage,
    private val rm: ResourceHelper
) {
    /**
     * Each named type points at string resources, and all three share the niokr_url resource.
     */
    enum class Type(
        private val urlRes: Int,
        private val authUrlRes: Int,
        private val cardsUrlRes: Int,
        private val schoolUrlRes: Int,
        private val niokrUrlRes: Int
    ) {
        DEV(
            R.string.url_dev,
            R.string.auth_url_dev,
            R.string.cards_url_dev,
            R.string.school_url_dev,
            R.string.niokr_url
        ),
        PRE_PROD(
            R.string.url_pre,
            R.string.auth_url_pre,
            R.string.cards_url_pre,
            R.string.school_url_pre,
            R.string.niokr_url
        ),
        PROD(
            R.string.url,
            R.string.auth_url,
            R.string.cards_url,
            R.string.school_url,
            R.string.niokr_url
        ),
        /**
         * CUSTOM carries 0 for every resource id; currentUrls sends it to customUrls rather than
         * toUrls.
         */
        CUSTOM(0, 0, 0, 0, 0);

        fun toUrls(rm: ResourceHelper): Urls {
            return Urls(
                url = rm.getString(urlRes),
                authUrl = rm.getString(authUrlRes),
                cardsUrl = rm.getString(cardsUrlRes),
                schoolUrl = rm.getString(schoolUrlRes),
                niokrUrl = rm.getString(niokrUrlRes)
        )
        }
    }

    data class Urls(
        val url: String,
        val authUrl: String,
        val cardsUrl: String,
        val schoolUrl: String,
        val niokrUrl: String
    )

    /**
     * Each custom getter returns the stored preference, with a fixed fallback passed for when none
     * is stored.
     */
    private fun customUrl(): String {
        return prefRepo.getString("api_custom_url", "http://192.168.1.1:8080")
    }

    private fun customAuthUrl(): String {
        return prefRepo.getString("api_custom_auth_url", "http://192.168.1.1:8081")
    }

    private fun customCardsUrl(): String {
        return prefRepo.getString("api_custom_cards_url", "http://192.168.1.1:8082")
    }

    private fun customSchoolUrl(): String {
        return prefRepo.getString("api_custom_school_url", "http://192.168.1.1:8082")
    }

    private fun customNiokrUrl(): String {
        return prefRepo.getString("api_custom_niokr_url", "http://203.0.113.10:16420")
    }

    private fun defaultUrlsType(): Type {
        return if (BuildTypes.isAlpha()) {
            Type.PROD
        } else {
            Type.DEV
        }
    }

    fun customUrls(): Urls {
        return Urls(
            url = customUrl(),
            authUrl = customAuthUrl(),
            cardsUrl = customCardsUrl(),
            schoolUrl = customSchoolUrl(),
            niokrUrl = customNiokrUrl()
        )
    }

    fun currentUrls(): Urls {
        return when {
            BuildTypes.isRelease() -> Type.PROD.toUrls(rm)
            else -> {
                // For example, a non-release alpha build with nothing stored reads PROD's ordinal
                // 2 and returns PROD.toUrls, while a stored 3 selects CUSTOM. An index outside
                // 0..3 makes the array access throw.
                val index = prefRepo.getInt("urls_type_index", defaultUrlsType().ordinal)
                val urlsType = Type.values()[index]
                if (urlsType == Type.CUSTOM) {
                    customUrls()
                } else {
                    urlsType.toUrls(rm)
                }
            }
        }
    }

    fun observeUrlsType(): Single<Type> {
        // This is the same lookup as currentUrls, without the release override. An out-of-range
        // index makes the map step throw, which the Single delivers as an error.
        return prefRepo.getIntSingle("urls_type_index", defaultUrlsType().ordinal).map { Type.values()[it] }
    }

    /**
     * This only writes the custom URLs; they take effect once the stored type is CUSTOM.
     */
    fun saveUrls(urls: Urls) {
        prefRepo.putString("api_custom_url", urls.url)
        prefRepo.putString("api_custom_auth_url", urls.authUrl)
        prefRepo.putString("api_custom_cards_url", urls.cardsUrl)
        prefRepo.putString("api_custom_school_url", urls.schoolUrl)
        prefRepo.putString("api_custom_niokr_url", urls.niokrUrl)
    }

    fun saveUrlsType(type: Type): Completable {
        return prefRepo.putIntAsync("urls_type_index", type.ordinal)
    }
}
