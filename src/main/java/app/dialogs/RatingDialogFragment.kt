/*
 * Shows a dialog for rating a ride. The ticket id and ride come in through fragment arguments, and
 * the star value and trimmed comment go to a RatingPresenter. The presenter calls back through
 * RatingView to show field errors, the progress indicator, a send error or the final result. A new
 * presenter is built with each view in onCreateView and ends in onDestroyView. On success the
 * rating goes back through sendResult and the dialog closes, while error labels hide again as soon
 * as the user edits the matching field.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.rides.RatingRepository
import app.util3.setVisible
import res.R
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.ui.RouteView

class RatingDialogFragment: BaseDialogFragment(), RatingPresenter.RatingView {
    /**
     * Shown when no star is chosen; the rating bar listener in onViewCreated hides it again.
     */
    override fun showRatingError() {
        requireView().findViewById<TextView>(R.id.error_rating).visibility = View.VISIBLE
    }

    /**
     * Shown when a low rating comes with an empty comment; the text watcher hides it on the next
     * edit.
     */
    override fun showNoteError() {
        requireView().findViewById<TextView>(R.id.error_note_empty).visibility = View.VISIBLE
    }

    override fun showSendError() {
        // The send can finish after the dialog is detached, so the message is shown only while the
        // fragment is added.
        if (isAdded) {
            DialogUtils.showMessage(requireContext(), getString(R.string.rating_send_error))
        }
    }

    private lateinit var presenter: RatingPresenter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val window = dialog?.window
        // The transparent window background lets only the inflated layout's own shape be drawn, at
        // full width with height following the content.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // подстраивать размер окна при появлении клавиатуры
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    // без заголовка
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        // закрывать диалог при касании вне диалога
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val repository = RatingRepository.getInstance(requireContext())
        val ticketId = getTicketId()
        // A fresh presenter is built for each view and paired with presenter.onDestroy in
        // onDestroyView; a missing ticket id argument gives 0.
        presenter = RatingPresenter(this, repository, ticketId)
        return inflater.inflate(R.layout.fragment_dialog_rating, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getRide()?.also {
            requireView().findViewById<RouteView>(R.id.route_view).setRide(it)
        }

        requireView().findViewById<ImageView>(R.id.ib_close).setOnClickListener {
            dismiss()
        }

        // Any change of the rating clears the rating error; INVISIBLE keeps its space, so the
        // layout does not shift.
        requireView().findViewById<RatingBar>(R.id.rating_bar).onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            requireView().findViewById<TextView>(R.id.error_rating).visibility = View.INVISIBLE
        }

        requireView().findViewById<TextView>(R.id.messageText).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.error_note_empty).visibility = View.INVISIBLE
            }
        })


        requireView().findViewById<Button>(R.id.btn_rating).setOnClickListener {
            // RatingBar gives a float that is truncated here, so 3.5 stars is sent as 3; the
            // comment is trimmed, so a comment of only spaces counts as empty for the presenter.
            val rating = requireView().findViewById<RatingBar>(R.id.rating_bar).rating.toInt()
            val comment = requireView().findViewById<EditText>(R.id.messageText).text.toString().trim()
            presenter.submitRating(rating, comment)
        }
    }

    override fun onDestroyView() {
        // The presenter is rebuilt with the next view, so the requests of this one end here.
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun setProgressVisible(visible: Boolean) {
        if (isAdded) {
            val view = requireView().findViewById<View>(R.id.progress)
            view.setVisible(visible)
        }
    }

    override fun finishWithRating(rating: Int) {
        // The stars travel as the "extra_rating" extra with RESULT_OK; the toast, the result and
        // the dismiss are all skipped once the fragment is no longer added.
        if (isAdded) {
            Toast.makeText(context, R.string.rating_thanks, Toast.LENGTH_LONG).show()
            val intent = Intent()
            intent.putExtra("extra_rating", rating)
            sendResult(Activity.RESULT_OK, intent)
            dismiss()
        }
    }

    private fun getRide(): Ride? = arguments?.getParcelable("extra_ride")

    /**
     * Both a missing arguments bundle and a missing key yield 0.
     */
    private fun getTicketId(): Long = arguments?.getLong("extra_ticket_id") ?: 0L

    companion object RatingDialogFactory {
        /**
         * These argument keys must match the ones read by getRide and getTicketId.
         */
        fun newInstance(ticketId: Long, ride: Ride): DialogFragment {
            val bundle = Bundle()
            bundle.putLong("extra_ticket_id", ticketId)
            bundle.putParcelable("extra_ride", ride)
            val fragment = RatingDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
