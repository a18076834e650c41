/*
 * Caches the bonus-program profile as text entries in PreferencesStore under keys prefixed with
 * bms_. The profile covers name parts, login, email, birth date, card, client id, salt and bonus
 * figures. Getters and setters are independent delegated calls, and clear wipes the whole set at
 * once. The email key here differs from the one AppPrefs uses, so the two emails are stored
 * separately.
 */
package app.data2

import app.storage.PreferencesStore
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BonusPrefs @Inject constructor (private val prefs: PreferencesStore) {

    /**
     * Passes null as the default, so an absent entry yields null.
     */
    fun getAvailableBonuses() = prefs.getText(KEY_AVALIABLE_BONUSES, null)

    fun getBirthDate() = prefs.getText(KEY_BIRTH_DATE)

    fun getCardNumber() = prefs.getText(KEY_CARD_NUMBER)

    /**
     * The id is stored as text. A stored "42" reads back as 42L, a missing entry gives null, and
     * text that is not a whole number makes toLong throw NumberFormatException.
     */
    fun getClientId(): Long? = prefs.getText(KEY_CLIENT_ID)?.toLong()

    fun getEmail() = prefs.getText(KEY_EMAIL)

    fun getFirstName() = prefs.getText(KEY_FIRST_NAME)

    fun getLastName() = prefs.getText(KEY_LAST_NAME)

    fun getLogin() = prefs.getText(KEY_LOGIN)

    fun getMidName() = prefs.getText(KEY_MID_NAME)

    fun getSalt() = prefs.getText(KEY_SALT)

    fun getTotalBonuses() = prefs.getText(KEY_TOTAL_BONUSES, null)

    /**
     * Removes all eleven keys declared below. Entries kept by AppPrefs use different key names and
     * are not touched.
     */
    fun clear() {
        prefs.remove(KEY_LOGIN)
        prefs.remove(KEY_EMAIL)
        prefs.remove(KEY_FIRST_NAME)
        prefs.remove(KEY_LAST_NAME)
        prefs.remove(KEY_MID_NAME)
        prefs.remove(KEY_BIRTH_DATE)
        prefs.remove(KEY_CARD_NUMBER)
        prefs.remove(KEY_CLIENT_ID)
        prefs.remove(KEY_SALT)
        prefs.remove(KEY_AVALIABLE_BONUSES)
        prefs.remove(KEY_TOTAL_BONUSES)
    }

    /**
     * Null is ignored rather than written, so passing null keeps the value stored before. Every
     * setter except setLogin has the same guard.
     */
    fun setAvailableBonuses(availableBonuses: String?) {
        if (availableBonuses == null) return

        prefs.putText(KEY_AVALIABLE_BONUSES, availableBonuses)
    }

    fun setBirthDate(birthDate: String?) {
        if (birthDate == null) return

        prefs.putText(KEY_BIRTH_DATE, birthDate)
    }

    fun setCardNumber(cardNumber: String?) {
        if (cardNumber == null) return

        prefs.putText(KEY_CARD_NUMBER, cardNumber)
    }

    fun setClientId(clientId: Long?) {
        if (clientId == null) return

        // Stored as its decimal string, for example 1234L becomes "1234", which getClientId parses
        // back.
        prefs.putText(KEY_CLIENT_ID, clientId.toString())
    }

    fun setEmail(email: String?) {
        if (email == null) return

        prefs.putText(KEY_EMAIL, email)
    }

    fun setFirstName(firstName: String?) {
        if (firstName == null) return

        prefs.putText(KEY_FIRST_NAME, firstName)
    }

    fun setLastName(lastName: String?) {
        if (lastName == null) return

        prefs.putText(KEY_LAST_NAME, lastName)
    }

    /**
     * Takes a non-null login, so it always writes and needs no null guard.
     */
    fun setLogin(login: String) {
        prefs.putText(KEY_LOGIN, login)
    }

    fun setMidName(midName: String?) {
        if (midName == null) return

        prefs.putText(KEY_MID_NAME, midName)
    }

    fun setSalt(salt: String?) {
        if (salt == null) return

        prefs.putText(KEY_SALT, salt)
    }

    fun setTotalBonuses(totalBonuses: String?) {
        if (totalBonuses == null) return

        prefs.putText(KEY_TOTAL_BONUSES, totalBonuses)
    }

    companion object {
        private const val KEY_LOGIN = "bms_login"
        private const val KEY_EMAIL = "bms_email"
        private const val KEY_FIRST_NAME = "bms_user_name"
        private const val KEY_LAST_NAME = "bms_user_last_name"
        private const val KEY_MID_NAME = "bms_user_mid_name"
        private const val KEY_BIRTH_DATE = "bms_user_birth_date"
        private const val KEY_CARD_NUMBER = "bms_card_num"
        private const val KEY_CLIENT_ID = "bms_client_id"
        private const val KEY_SALT = "bms_salt"
        private const val KEY_AVALIABLE_BONUSES = "bms_available_bonuses"
        private const val KEY_TOTAL_BONUSES = "bms_total_bonuses"
    }
}
