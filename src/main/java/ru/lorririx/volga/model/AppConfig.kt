/*
 * Gson-mapped app settings whose fields mostly take their snake_case or hyphenated JSON keys
 * through SerializedName. Every field is nullable or has an empty default, so a missing key leaves
 * that default.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

data class  AppConfig(@SerializedName("support-email") val supportEmail: String? = null,
                      @SerializedName("ymap_key") val yandexMapKey: String? = null,
                      @SerializedName("appmetrica_key") val appmetricaKey: String? = null,
                      @SerializedName("term_link") val termsLink: String? = null,
                      @SerializedName("term_delete_link") val termsDeleteLink: String? = null,
                      val suggestionsFilter: List<String> = emptyList(),
                      @SerializedName("tg_link") val regionNewsUrl: String? = null,
                      @SerializedName("flash_call_enabled") val flashCallEnabled: String? = null,
                      @SerializedName("show_bluetooth_modal") val beaconEnabled: String? = null,
                      @SerializedName("stations_push_subscription") val stationsSubscriptionEnabled: String? = null)
