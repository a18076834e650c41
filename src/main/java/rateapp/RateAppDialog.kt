/*
 * Bottom-sheet dialog that asks the user to rate the app and sends each answer to the injected
 * presenter. Rating records the confirmation, starts the Play in-app review flow and closes the
 * sheet. Declining records a postponement and swaps the question panel for a support panel,
 * leaving the sheet open. The support button opens support and closes the sheet. The presenter
 * arrives by setter injection into a nullable field, so every call on it is null-safe.
 */
package rateapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui2.BaseBottomSheetFragment
import app.util.ViewUtils
import com.google.android.play.core.review.ReviewManagerFactory
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds

class RateAppDialog : BaseBottomSheetFragment<RateAppPresenter>() {

    private var presenter: RateAppPresenter? = null

    private fun requestReviewFlow() {
        // The activity is taken now, while the fragment is still attached, because the rate
        // handler dismisses the dialog right after this call and the deferred block runs later.
        val activity = requireActivity()
        ViewUtils.runDeferred {
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()

            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Launching needs the ReviewInfo from a successful request; a failed request
                    // ends the flow without any message.
                    ViewUtils.runDeferred {
                        // the outcome of the review flow is not used
                        manager.launchReviewFlow(activity, task.result!!)
                            .addOnCompleteListener { }
                    }
                }
            }
        }
    }

    override fun getViewModel(): RateAppPresenter? = presenter

    @Inject
    fun setViewModel(pre: RateAppPresenter?) {
        presenter = pre
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.rate_app_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(ViewIds.closeButton)!!.setOnClickListener { dismiss() }
        requireView().findViewById<Button>(ViewIds.rateButton)!!.setOnClickListener {
            presenter?.confirmRating()
            requestReviewFlow()
            dismiss()
        }
        requireView().findViewById<Button>(ViewIds.declineButton)!!.setOnClickListener {
            presenter?.postponeRating()
            requireView().findViewById<LinearLayout>(ViewIds.questionContent)!!.visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.supportContent)!!.visibility = View.VISIBLE
        }
        requireView().findViewById<Button>(ViewIds.supportButton)!!.setOnClickListener {
            presenter?.openSupport()
            dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
