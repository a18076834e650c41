/*
 * Turns the server's app configuration payload into the AppConfig model. Gson fills this class by
 * the JSON key names, and every field arrives as a nullable string. toAppConfig copies each value
 * across unchanged, except the geocoder filter, which carries a JSON array encoded inside a string
 * and is parsed into a list.
 */
package ru.lorririx.volga.api.response

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import ru.lorririx.volga.model.AppConfig

data class AppConfigResponse(
    @SerializedName("support-email")
    val supportEmail: String? = null,
    @SerializedName("ymap_key")
    val yandexMapKey: String? = null,
    @SerializedName("appmetrica_key")
    val appmetricaKey: String? = null,
    @SerializedName("term_link")
    val termsLink: String? = null,
    @SerializedName("term_delete_link")
    val termsDeleteLink: String? = null,
    @SerializedName("geocoder_filter")
    val suggestionsFilter: String? = null,
    @SerializedName("tg_link")
    val regionNewsUrl: String? = null,
    @SerializedName("flash_call_enabled")
    val flashCallEnabled: String? = null,
    @SerializedName("show_bluetooth_modal")
    val beaconEnabled: String? = null,
    @SerializedName("stations_push_subscription")
    val stationsSubscriptionEnabled: String? = null
) {
    fun toAppConfig(): AppConfig {
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic List<String> type, which a plain
        // class literal would lose to erasure.
        val suggestionsFilterType = object : TypeToken<List<String>>(){}.type
        // A missing filter, or one whose text parses to JSON null, becomes an empty list. The text
        // ["a","b"] yields a two-item list. Flag fields stay strings.
        return AppConfig(
            supportEmail = supportEmail,
            yandexMapKey = yandexMapKey,
            appmetricaKey = appmetricaKey,
            termsLink = termsLink,
            termsDeleteLink = termsDeleteLink,
            suggestionsFilter = suggestionsFilter?.let { gson.fromJson<List<String>>(it, suggestionsFilterType) } ?: emptyList(),
            regionNewsUrl = regionNewsUrl,
            flashCallEnabled = flashCallEnabled,
            beaconEnabled = beaconEnabled,
            stationsSubscriptionEnabled = stationsSubscriptionEnabled,
        )
    }
}
