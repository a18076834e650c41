/*
 * Keeps device-level values (device key, email, push token, trusted phone and the bonus
 * registration flag) in PreferencesStore, each under its own fixed key. Every getter and setter is
 * a single delegated call with no caching, so a read sees the last value written through the
 * store.
 */
package app.data2

import app.storage.PreferencesStore
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppPrefs @Inject constructor (private val appPrefs: PreferencesStore) {

    fun getDeviceKey() = appPrefs.getText(KEY_DEVICE_KEY)

    fun getEmail() = appPrefs.getText(KEY_EMAIL)

    fun getPushToken() = appPrefs.getText(KEY_PUSH_TOKEN)

    fun getTrustedPhone() = appPrefs.getText(KEY_TRUSTED_PHONE)

    /**
     * Returns false until setRegisteredToBonusProgram has stored a value.
     */
    fun isRegisteredToBonusProgram() = appPrefs.getFlag(KEY_REGISTERED, false)

    /**
     * Unlike the other setters, this one accepts null and passes it to putText unchanged.
     */
    fun setEmail(email: String?) = appPrefs.putText(KEY_EMAIL, email)

    fun setDeviceKey(deviceKey: String) = appPrefs.putText(KEY_DEVICE_KEY, deviceKey)

    fun setPushToken(pushToken: String) = appPrefs.putText(KEY_PUSH_TOKEN, pushToken)

    fun setRegisteredToBonusProgram(isRegistered: Boolean) = appPrefs.putFlag(KEY_REGISTERED, isRegistered)

    fun setTrustedPhone(phone: String) = appPrefs.putText(KEY_TRUSTED_PHONE, phone)

    companion object {
        private const val KEY_REGISTERED = "registered_to_bonus_program"
        private const val KEY_EMAIL = "email_pref"
        private const val KEY_PUSH_TOKEN = "pref_push_token"
        private const val KEY_TRUSTED_PHONE = "pref_trusted_phone"
        private const val KEY_DEVICE_KEY = "pref_device_key"
    }
}
