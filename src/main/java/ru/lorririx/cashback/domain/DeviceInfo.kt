/*
 * Reports device and app details, read again on every access. Model, brand, OS version and build
 * come from Build, the push token from AppPrefs, and the device id from secure settings.
 */
package ru.lorririx.cashback.domain

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import app.data2.AppPrefs

class DeviceInfo(private val context: Context, private val settingsRepo: AppPrefs) {

    /**
     * Version name and code are fixed values, not read from the installed package.
     */
    val versionName: String
        get() = "1.0"

    val pushToken: String?
        get() = settingsRepo.getPushToken()

    val versionCode: Long
        get() = 1L

    val deviceModel: String
        get() = Build.MODEL

    val deviceBrand: String
        get() = Build.BRAND

    val androidDisplayedVersion: String
        get() = Build.VERSION.RELEASE

    val androidSDKVersion: Int
        get() = Build.VERSION.SDK_INT

    val buildDisplayedVersion: String
        get() = Build.DISPLAY

    /**
     * ANDROID_ID is fetched on each read; the annotation silences the hardware-id lint warning.
     */
    @get:SuppressLint("HardwareIds")
    val deviceId: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

}
