/*
 * Hosts the vehicle payment list in a dialog and forwards taps to BeaconPaymentViewModel.
 * newInstance stores the balance and flag in the arguments, and onCreate hands them to the
 * injected presenter through open. onViewCreated sets up the list, wires callbacks and observes
 * the presenter's vehicle LiveData to refill the adapter. Every presenter call uses ?., so without
 * injection the dialog shows only the footer row and taps do nothing.
 */
package beaconpayment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.LinearSpacingDecoration
import app.dialog.ViewCacheFragment
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import app.util.ViewUtils
import ru.lorririx.volga.R.id as ViewIds

class BeaconPaymentDialog : ViewCacheFragment<BeaconPaymentViewModel>() {
    /**
     * Set only by setPresenter; null until injection happens.
     */
    private var presenter: BeaconPaymentViewModel? = null
    private val adapter = BeaconPaymentAdapter()

    companion object {
        private const val EXTRA_BALANCE = "extra_balance"
        private const val EXTRA_IS_DIRECTLY = "extra_directly"

        // fromBill is stored under EXTRA_IS_DIRECTLY and read back later as isDirectly.
        fun newInstance(balance: Balance?, fromBill: Boolean): BeaconPaymentDialog {
            return BeaconPaymentDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_BALANCE, balance)
                    putBoolean(EXTRA_IS_DIRECTLY, fromBill)
                }
            }
        }
    }

    /**
     * Read from arguments on each access, so a dialog recreated by the system still gets the
     * values given to newInstance.
     */
    private val balance get() = arguments?.getParcelable<Balance>(EXTRA_BALANCE)
    /**
     * False when there are no arguments or the key is absent.
     */
    private val isDirectly get() = arguments?.getBoolean(EXTRA_IS_DIRECTLY, false) ?: false

    override fun getViewModel() = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter?.open(balance, isDirectly)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            // requestFeature has to run before the window gets content, which is why it is done
            // while the dialog is built.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.beacon_payment_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // 90% of the screen width, e.g. 1080 px gives 972 px; set in onStart, once the dialog
        // window is being shown.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(ViewIds.vehiclesRecycler).adapter = adapter

        val sideSpacing = ViewUtils.dpToPx(12, resources)
        val verticalSpacing = ViewUtils.dpToPx(4, resources)
        requireView().findViewById<RecyclerView>(ViewIds.vehiclesRecycler).addItemDecoration(LinearSpacingDecoration(sideSpacing, verticalSpacing))

        val context = this.context
        requireView().findViewById<RecyclerView>(ViewIds.vehiclesRecycler).layoutManager = LinearLayoutManager(context)
        // Callbacks are assigned before observing, so the first delivered list is already
        // clickable.
        bindCallbacks()

        presenter?.getVehiclesLiveData()?.observe(this, Observer {
            // The whole list is replaced and redrawn, since the adapter does no diffing.
            adapter.items = it
            adapter.notifyDataSetChanged()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindCallbacks() {
        requireView().findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            dismiss()
        }
        // Row and footer taps become presenter calls; the view model decides what follows.
        adapter.onItemClick = {
            presenter?.onVehicleSelected(it)
        }
        adapter.onFooterClick = {
            presenter?.onQrSelected()
        }
    }

    @Inject
    fun setPresenter(presenter: BeaconPaymentViewModel) {
        this.presenter = presenter
    }
}
