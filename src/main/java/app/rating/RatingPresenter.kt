/*
 * Presenter for a rating screen. On creation it refreshes citizenships and rating options and
 * watches for an unrated payment, asking the view to show a rating dialog for each one received.
 * Every failure is swallowed, and the results of the first two loads are not used here.
 */
package app.rating

import android.os.Bundle
import app.rides.RatingRepository
import app.rides.RideDataRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import presenter.ExclusiveRxPresenter
import ru.dalrenex.core.model.PaymentInfo

class RatingPresenter(
    private val view: RatingView,
    private val userDataInteractor: RideDataRepository,
    private val ratingInteractor: RatingRepository
) : ExclusiveRxPresenter() {

    interface RatingView {
        fun showRatingDialog(paymentInfo: PaymentInfo)
    }

    /**
     * All three loads start when the screen is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadCitizenships()
        loadRatingOptions()
        subscribeToPaymentInfo()
    }

    private fun loadCitizenships() {
        // The fetch runs on the io scheduler and its result arrives on the main thread, where the
        // success value is discarded.
        userDataInteractor.fetchCitizenships()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { },
                        { throwable -> ignoreCitizenshipsError(throwable) }
                )
    }

    /**
     * Passing an error consumer at all keeps RxJava from raising OnErrorNotImplementedException on
     * failure; the throwable itself is not used.
     */
    private fun ignoreCitizenshipsError(throwable: Throwable) {
        // NOTE here must be nothing
    }

    private fun loadRatingOptions() {
        // With no subscribeOn, the sync runs on whatever scheduler syncRatingOptions uses, and
        // only delivery moves to the main thread.
        ratingInteractor.syncRatingOptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { onRatingOptionsLoaded() },
                        { throwable -> ignoreRatingOptionsError(throwable) }
                )
    }

    private fun ignoreRatingOptionsError(throwable: Throwable) {
        // NOTE here must be nothing
    }

    private fun onRatingOptionsLoaded() {
        // NOTE here must be nothing
    }

    private fun subscribeToPaymentInfo() {
        val disposable = ratingInteractor.getUnratedPayment()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { paymentInfo -> onPaymentInfoLoaded(paymentInfo) },
                        { throwable -> ignoreRatingError(throwable) }
                )
        addDisposable(disposable)
    }

    /**
     * Called on the main thread because of observeOn, so the view is touched directly.
     */
    private fun onPaymentInfoLoaded(paymentInfo: PaymentInfo) {
        view.showRatingDialog(paymentInfo)
    }

    private fun ignoreRatingError(throwable: Throwable) {
        // NOTE here must be nothing
    }
}
