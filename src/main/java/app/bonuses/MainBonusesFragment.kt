/*
 * Shows a barcode that changes format when tapped, along with bonus and balance texts, a time text
 * and buttons that hand off to the presenter. A Moxy presenter, built from an injected provider,
 * drives the screen through the MainBonusesView callbacks, and the fragment only forwards clicks
 * and lifecycle events. While the fragment is started, the presenter's timers run and screen
 * brightness is forced to full. On stop, the brightness saved when the views were set up is put
 * back.
 */
package app.bonuses

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.google.zxing.BarcodeFormat
import app.ui.BaseToolbarFragment
import ru.lorririx.cashback.R.string as ClientKey
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import app.di.Injector
import android.view.View
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import ru.lorririx.cashback.ui.main.MainBonusesPresenter
import ui.util.hide
import ui.util.setVisible
import ui.util.show
import ui.util.showAlertDialog

class MainBonusesFragment : BaseToolbarFragment(), MainBonusesView {

    companion object Factory {
        fun createFragment() = MainBonusesFragment()
    }

    @Inject
    lateinit var presenterProvider: Provider<MainBonusesPresenter>

    private val presenter: MainBonusesPresenter by moxyPresenter {
        presenterProvider.get()
    }

    /**
     * Kept so hideDialog can dismiss the logout dialog opened by showDialog.
     */
    private var dialog: Dialog? = null
    /**
     * The window brightness saved during view setup, which onStop restores.
     */
    private var savedBrightness: Float? = null

    override fun getLayoutId() =
        LayoutIds.fragment_main_bonuses

    private fun setScreenBrightness(brightness: Float) {
        val window = activity?.window ?: return
        // Changing the attributes object alone does not apply it; assigning it back to
        // window.attributes makes the window use the new brightness.
        val layout = activity?.window?.attributes
        layout?.screenBrightness = brightness
        window.attributes = layout
    }

    override fun initViews() {
        val toolbar = requireView().findViewById<Toolbar>(IdRes.toolbar)
        setupToolbar(toolbar)
        setTitleRes(ClientKey.main_bonuses_title, false)
        // Tapping the barcode area asks the presenter for another barcode format.
        requireView().findViewById<FrameLayout>(IdRes.barcode_images_content).setOnClickListener {
            presenter.switchFormat()
        }
        requireView().findViewById<ImageView>(IdRes.toolbarMenu).setOnClickListener {
            presenter.openFaq()
        }
        requireView().findViewById<MaterialButton>(IdRes.balance_button).setOnClickListener {
            presenter.openBalance()
        }
        requireView().findViewById<MaterialButton>(IdRes.support_button).setOnClickListener {
            presenter.openSupport()
        }
        requireView().findViewById<MaterialButton>(IdRes.rules_button).setOnClickListener {
            presenter.openRules()
        }
        requireView().findViewById<View>(IdRes.toolbarMenu).setVisible(true)
        // Captured here so onStop can restore it after onStart has forced full brightness.
        savedBrightness = activity?.window?.attributes?.screenBrightness
    }

    override fun showBarcode(barcode: String, format: BarcodeFormat) {
        // PDF417 goes into the wide rectangle view. QR and every other format use the square view,
        // and any format that is neither QR nor PDF417 is drawn as DATA_MATRIX. The bitmap is null
        // if encoding failed, which leaves the image empty.
        when (format) {
            BarcodeFormat.PDF_417 -> {
                val image = BarcodeGenerator.buildWideBarcode(requireActivity(), barcode, BarcodeFormat.PDF_417)
                requireView().findViewById<View>(IdRes.rectangle_barcode).show()
                requireView().findViewById<View>(IdRes.square_barcode).hide()
                requireView().findViewById<ImageView>(IdRes.rectangle_barcode)
                    .setImageBitmap(image)
            }
            BarcodeFormat.QR_CODE -> {
                val image = BarcodeGenerator.buildSquareBarcode(requireActivity(), barcode, BarcodeFormat.QR_CODE)
                requireView().findViewById<View>(IdRes.rectangle_barcode).hide()
                requireView().findViewById<ImageView>(IdRes.square_barcode)
                    .setImageBitmap(image)
                requireView().findViewById<View>(IdRes.square_barcode).show()
            }
            else -> {
                val image =
                    BarcodeGenerator.buildSquareBarcode(requireActivity(), barcode, BarcodeFormat.DATA_MATRIX)
                requireView().findViewById<View>(IdRes.square_barcode).show()
                requireView().findViewById<View>(IdRes.rectangle_barcode).hide()
                requireView().findViewById<ImageView>(IdRes.square_barcode)
                    .setImageBitmap(image)
            }
        }
    }

    override fun showMessage(messageRes: Int) {
        showSnackbar(requireView().findViewById(IdRes.scroll_content), messageRes)
    }

    override fun showProgress(visible: Boolean) {
        requireView().findViewById<View>(IdRes.progress).setVisible(visible)
        // The progress indicator and the barcode area are shown in turn, never both at once.
        requireView().findViewById<View>(IdRes.barcode_images_content).setVisible(!visible)
    }

    override fun showDialog() {
        // Built with cancelable set to false; OK calls presenter.logout.
        dialog = showAlertDialog(
            titleRes = ClientKey.logout_title, messageRes = ClientKey.logout_message,
            positiveRes = android.R.string.ok,
            positiveListener = DialogInterface.OnClickListener { _, _ ->
                presenter.logout()
            },
            cancelable = false
        )
        dialog?.show()
    }

    override fun showTime(time: String) {
        requireView().findViewById<TextView>(IdRes.time_text).text = time
    }

    override fun hideDialog() {
        dialog?.dismiss()
    }

    override fun showBonuses(bonuses: String?, balance: String?) {
        requireView().findViewById<View>(IdRes.bonuses_container).show()
        // A null value leaves the text already shown in that field.
        bonuses?.let {
            requireView().findViewById<TextView>(IdRes.bonuses_text).text = it
        }
        balance?.let { requireView().findViewById<TextView>(IdRes.balance_text).text = it }
    }

    override fun onAttach(context: Context) {
        // Injected before super.onAttach so that presenterProvider is set before the Moxy delegate
        // can call it to create the presenter.
        Injector.inject(this)
        super.onAttach(context)
    }

    override fun onStart() {
        super.onStart()
        // Timers run only between onStart and onStop, and brightness is forced to 1.0, the
        // maximum.
        presenter.startTimers()
        setScreenBrightness(1.0f)
    }

    override fun onStop() {
        super.onStop()
        presenter.stopTimers()
        // Without a saved value, the full brightness set in onStart stays.
        savedBrightness?.let {
            setScreenBrightness(it)
        }
    }
}
