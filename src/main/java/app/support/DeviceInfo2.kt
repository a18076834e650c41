/*
 * Supplies device, app and account details and a stable device id. The id is resolved once per
 * process through getDeviceId and cached in a companion field that all instances share. It is
 * stored both in the preference store and in the account's user data, so either copy can restore
 * the other. saveDeviceId writes the resolved id to the account again.
 */
package app.support

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.data.PrefsStorage
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import ru.lorririx.volga.model.auth.AccountProvider

@Singleton
class DeviceInfo2 @Inject constructor(
    private val context: Context,
    private val accountProvider: AccountProvider,
    private val prefRepo : PrefsStorage,
) {

    companion object{
        private const val KEY_DEVICE_ID = "key_device_id"
        private var cachedDeviceId: String? = null
    }

    fun getModel(): String = Build.MODEL

    fun getOsVersion(): String = Build.VERSION.RELEASE

    fun getVersionName(): String =  "3.3.0"

    fun getVersionCode(): String =  45.toString()

    /**
     * Reports false when the device has no Bluetooth adapter.
     */
    fun isBluetoothEnabled() : Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false

    fun hasPermission(permission : String) : Boolean
            = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)

    fun getUserId() : String {
        // With no account, toString turns the null userId into the text "null".
        return accountProvider.getAccount()?.userId.toString()
    }

    fun saveDeviceId(){
        val deviceId = getDeviceId()
        accountProvider.setUserData(KEY_DEVICE_ID, deviceId)
    }

    @Synchronized
    fun getDeviceId(): String {
        // Only the first call reads or writes storage; later calls return the cached value.
        if(cachedDeviceId == null) cachedDeviceId = loadOrCreateDeviceId()

        return cachedDeviceId!!
    }

    // Keeps the id in preferences and account user data in sync, creating one if neither has it
    private fun loadOrCreateDeviceId(): String {
        var id = prefRepo.getString(KEY_DEVICE_ID, "")
        val userDataId = accountProvider.getUserData(KEY_DEVICE_ID)

        when{
            id.isEmpty() && userDataId == null -> {
                id = UUID.randomUUID().toString()
                prefRepo.putString(KEY_DEVICE_ID, id)
                accountProvider.setUserData(KEY_DEVICE_ID, id)
                return id
            }

            // The account copy wins over the preference copy: prefs "a" and account "b" give "b",
            // and prefs is overwritten with "b".
            userDataId != null -> {
                prefRepo.putString(KEY_DEVICE_ID, userDataId)
                return userDataId
            }

            else -> {
                accountProvider.setUserData(KEY_DEVICE_ID, id)
                return id
            }
        }
    }
}
