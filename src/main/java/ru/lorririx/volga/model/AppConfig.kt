package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

/**
 * Each key is optional; an absent key leaves its field null.
 */
data class  AppConfig(@SerializedName("support-email") val supportEmail: String? = null,
                      @SerializedName("ymap_key") val yandexMapKey: String? = null,
                      @SerializedName("appmetrica_key") val appmetricaKey: String? = null,
                      @SerializedName("term_link") val termsLink: String? = null)
