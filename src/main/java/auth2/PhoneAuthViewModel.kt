/*
 * Drives the phone sign-in screen: it publishes the current API URL type name, requests a code for
 * the entered number and opens the terms link. A successful code request hides progress, fires
 * consentSignal so the view can start SMS consent, and navigates to the phone screen with the
 * normalized number.
 */
package auth2

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.data.ConfigRepository
import app.nav.Screen
import app.ui2.BaseViewModel2
import app.util.EmptyConsumer
import app.util.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import ru.lorririx.volga.api.ApiUrlProvider
import javax.inject.Inject

class PhoneAuthViewModel @Inject constructor(
        private val authInteractor: AuthInteractor,
        private val configRepo: ConfigRepository,
        private val urlFactory: ApiUrlProvider
): BaseViewModel2() {

    val consentSignal: SingleLiveEvent<Unit> = SingleLiveEvent<Unit>()
    val urlsTypeName: MutableLiveData<String> = MutableLiveData<String>()

    override fun onStart() {
        super.onStart()
        // Each start subscribes to the URL type stream again, so the label follows the current
        // type.
        loadUrlsType()
    }

    private fun loadUrlsType() = execute {
        urlFactory.observeUrlsType().subscribe(
                Consumer {
                    // postValue works from any thread, and no observeOn is applied to this stream.
                    urlsTypeName.postValue(it.name)
                },
                EmptyConsumer()
        )
    }

    fun requestPhoneCode(phone: String) {
        showProgress()
        // Removes whitespace, parentheses, plus signs and hyphens, so "+7 912 345-67-89" becomes
        // "79123456789".
        val fPhone = phone.replace("[\\s()+-]".toRegex(), "")
        executeExclusively(
                authInteractor.requestPushCode(fPhone)
                        .observeOn(AndroidSchedulers.mainThread()),
                Action {
                    hideProgress()
                    consentSignal.postValue(Unit)
                    navigateTo(Screen.PhoneScreen(fPhone))
                }
        )
    }

    fun openTerms() {
        val appConfig = configRepo.buildAppConfig()
        // The terms link from the app config opens as an external view intent through the
        // navigation layer.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.termsLink))
        navigateTo(Screen.IntentScreen(intent))
    }
}
