/*
 * Backs the account settings screen by exposing phone, app version, service visibility and the
 * marketing toggle as LiveData, and by driving logout, account deletion, terms and navigation.
 * Data loading starts in onAuthorised, which reads the service state and subscribes to the current
 * user's phone. Logout and deletion first post a confirm dialog to dialogEvents. The dialog's
 * result returns through onActivityResult under request code 1 or 2, and only RESULT_OK runs the
 * action. On success, both actions navigate to the splash screen from the main thread.
 */
package ui.settings.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.auth.HomeInteractor
import app.data.ConfigRepository
import app.dialog.DeleteAccountDialog
import app.dialog.DialogFactory
import app.nav.DialogLaunchData
import app.nav.Screen
import app.support.DeviceInfo2
import app.ui2.LoginViewModel
import app.util.EmptyConsumer
import app.util.ResourceHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.main.widget.MainServicesView

class AccountViewModel @Inject constructor(
    authInteractor: AuthInteractor,
    private val settingsInteractor: HomeInteractor,
    private val deviceInfoProvider: DeviceInfo2,
    private val configRepo: ConfigRepository,
    private val rm: ResourceHelper
) : LoginViewModel(authInteractor) {

    /**
     * These values are written only inside this class and handed to the view through the getters
     * below.
     */
    private val phone = MutableLiveData<String>()
    private val deviceInfo = MutableLiveData<String>()
    private val servicesVisible = MutableLiveData<Boolean>()
    private val marketingEnabled = MutableLiveData<Boolean>()

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        // The version name is read on each onCreate.
        deviceInfo.value = deviceInfoProvider.getVersionName()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a result other than OK, falls through to the base class.
        if (requestCode == C_LOGOUT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            logout()
        } else if (requestCode == C_DELETE_ACCOUNT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            deleteAccount()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAuthorised() {
        loadServiceState()
        observePhone()
    }

    private fun deleteAccount() {
        // Deletion runs first and logout starts only after it completes. An error in either stops
        // the chain before navigation and goes to errorConsumer.
        val completable = settingsInteractor.deleteAccount()
            .andThen(authInteractor.logout())
            .observeOn(AndroidSchedulers.mainThread())
        executeExclusively(completable, Action { navigateTo(Screen.SplashScreen) }, errorConsumer)
    }

    private fun loadServiceState() {
        // servicesVisible is true only when the service_elements array lists the name of the BMS
        // service item.
        val showBms = rm.getStringArray(R.array.service_elements)
            .contains(MainServicesView.ServiceItem.BMS.name)
        servicesVisible.value = showBms

        execute {
            // Fetch errors go to EmptyConsumer, so marketingEnabled stays unset when the fetch
            // fails.
            settingsInteractor.getBmsMainSetting().subscribe({ isEnabled ->
                marketingEnabled.value = isEnabled
            }, EmptyConsumer())
        }
    }

    private fun observePhone() {
        execute {
            // Each emitted user is formatted. For example, phone 79001234567 becomes
            // "+79001234567" and is passed to formatNumber with region RU. ErrorIgnorer drops any
            // error.
            authInteractor.currentUser
                .map(PhoneFormatter)
                .subscribe(Consumer { p -> phone.value = p }, ErrorIgnorer)
        }
    }

    private fun logout() {
        // Unlike deleteAccount, this call passes no error consumer.
        val completable = authInteractor.logout().observeOn(AndroidSchedulers.mainThread())
        executeExclusively(completable, Action { navigateTo(Screen.SplashScreen) })
    }

    fun getDeviceInfo(): MutableLiveData<String> = deviceInfo

    fun getMarketingEnabled(): MutableLiveData<Boolean> = marketingEnabled

    fun getServicesVisible(): MutableLiveData<Boolean> = servicesVisible

    fun getPhone(): MutableLiveData<String> = phone

    fun showDeleteAccountDialog() {
        // The tag and request code 2 let onActivityResult send this dialog's OK result to
        // deleteAccount.
        val dialogLaunchData = DialogLaunchData(DeleteAccountDialog(), C_DELETE_ACCOUNT_TAG,
                C_DELETE_ACCOUNT_REQUEST_CODE)
        dialogEvents.value = dialogLaunchData
    }

    fun showLogoutDialog() {
        // Builds an OK/No confirm dialog whose OK result, under request code 1, leads to logout.
        val dialog = DialogFactory.ConfirmDialogBuilder()
            .setMessageRes(R.string.logout_dlg_message)
            .setOkButtonRes(android.R.string.ok)
            .setCancelButtonRes(android.R.string.no)
            .build()

        val dialogLaunchData = DialogLaunchData(dialog, C_LOGOUT_TAG, C_LOGOUT_REQUEST_CODE)
        dialogEvents.setValue(dialogLaunchData)
    }

    fun openTerms() {
        // The terms URL comes from a freshly built app config and opens through an ACTION_VIEW
        // intent.
        val appConfig = configRepo.buildAppConfig()
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(appConfig.termsLink)
        )
        navigateTo(Screen.IntentScreen(intent))
    }

    fun updateMarketing(show: Boolean) {
        // Both the success and error handlers do nothing, so the screen gets no feedback from this
        // call.
        execute { settingsInteractor.setBmsMainSetting(show).subscribe(NoOpAction, SilentErrorHandler) }
    }

    fun openSupport() {
        navigateTo(Screen.AuthScreen())
    }

    fun navigateBack() {
        navigateTo(Screen.TutorialIntroScreen)
    }

    companion object {
        /**
         * The two request codes must differ so onActivityResult can tell the two dialogs apart.
         */
        private const val C_LOGOUT_REQUEST_CODE = 1
        private const val C_DELETE_ACCOUNT_REQUEST_CODE = 2
        private const val C_LOGOUT_TAG = "logout_tag"
        private const val C_DELETE_ACCOUNT_TAG = "delete_acc_tag"
    }
}
