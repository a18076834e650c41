/*
 * Shows a card screen with a masked card number, the wallet and bonus balances plus an update
 * time, and a non-cancelable dialog whose button reports back to the presenter. The presenter
 * drives it only through the AboutCardView methods. Dagger fills presenterProvider in onAttach,
 * and Moxy's delegate then takes the presenter from it. The dialog field keeps the shown dialog so
 * that hideDialog can dismiss it later.
 */
package aboutcard

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import app.ui.BaseToolbarFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_about_card.*
import moxy.ktx.moxyPresenter
import org.threeten.bp.LocalDateTime
import ru.lorririx.cashback.R
import ru.lorririx.cashback.ui.info.aboutcard.AboutCardPresenter
import ui.util.setStyledText
import ui.util.showAlertDialog
import util.formatDateTime

class AboutCardFragment @Inject constructor(): BaseToolbarFragment(), AboutCardView {

    @Inject
    lateinit var presenterProvider: Provider<AboutCardPresenter>
    private val presenter by moxyPresenter { presenterProvider.get() }
    private var dialog: Dialog? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that presenterProvider is set before the Moxy
        // delegate calls presenterProvider.get().
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun showMaskedNumber(number: String) {
        // The number is put into a format resource, and the styled range given to setStyledText
        // spans the whole result, from 0 to fullNumber.length.
        val fullNumber = getString(R.string.hiding_card_mask, number)
        hiding_card_mask.setStyledText(
            fullNumber,
            TEXT_SIZE,
            fullNumber.length,
            fontRes = R.font.span_font
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_about_card

    override fun initViews() {
        setupToolbar(toolbar)
        setTitleRes(R.string.about_card_desc)
    }

    override fun showContentPadding(padding: Int) {
        showSnackbar(base_content, padding)
    }

    override fun showDialog() {
        // showAlertDialog may return null, and then dialog stays null and hideDialog does nothing.
        dialog = showAlertDialog(
            messageRes = R.string.about_card_dialog_desc,
            positiveRes = R.string.hide,
            positiveListener = DialogInterface.OnClickListener(::onHideClicked),
            cancelable = false
        ).also { it?.show() }
    }

    override fun hideDialog() {
        dialog?.dismiss()
    }

    /**
     * The parameters match DialogInterface.OnClickListener.onClick, so the method can be passed as
     * a function reference.
     */
    private fun onHideClicked(di: DialogInterface, i: Int) {
        presenter.onCloseClick()
    }

    override fun showBalance(bonus: String?, balance: String?) {
        // A null argument leaves that field's previous text in place.
        balance?.run { wallet_balance_value.text = this }
        bonus?.run { bonus_balance_value.text = this }

        // The time is always the current local time, not the time the balance was fetched, and the
        // month name follows the default locale, e.g. "07 March 09:05".
        val fullUpdateText = getString(
            R.string.balance_on_today,
            LocalDateTime.now().formatDateTime("dd MMMM HH:mm")
        )
        date.setStyledText(
            fullUpdateText,
            TEXT_UPDATE_TIME_SIZE,
            fullUpdateText.length,
            fontRes = R.font.span_font
        )
    }

    companion object {
        private const val TEXT_SIZE = 16
        private const val TEXT_UPDATE_TIME_SIZE = 19

        fun newInstance() = AboutCardFragment()
    }
}
