/*
 * Presents one of two policy texts and turns "tel" links into a phone call on the view. showPolicy
 * sends the title as a resource id and the description as a string already resolved through
 * resourceManager.
 */
package ru.lorririx.cashback.ui.agreement

import app.agreement.AgreementView
import android.net.Uri
import javax.inject.Inject
import moxy.InjectViewState
import ru.lorririx.cashback.domain.DeviceInfo
import ru.lorririx.cashback.ui.BasePresenter
import util.ResourceProvider

@InjectViewState
class AgreementPresenter @Inject constructor(
    deviceInfo: DeviceInfo,
    private val resourceManager: ResourceProvider
) : BasePresenter<AgreementView>() {

    fun showPolicy(policyType: PolicyType) {
        viewState.showMessage(policyType.titleRes)
        viewState.showContent(resourceManager.getString(policyType.descriptionRes))
    }

    /**
     * Returns true only when the scheme is "tel". For example, "tel:+100" passes "+100" to
     * callPhone. Any other scheme returns false and calls nothing on the view.
     */
    fun openDialer(uri: Uri): Boolean {
        return if ("tel" == uri.scheme) {
            timber.log.Timber.tag(AGREEMENT_TAG).d("Go to a dialer: '${uri.schemeSpecificPart}'")
            val schemeSpecificPart = uri.schemeSpecificPart
            viewState.callPhone(schemeSpecificPart)
            true
        } else {
            false
        }
    }

    companion object {
        private const val AGREEMENT_TAG = "Agreement"
    }

}
