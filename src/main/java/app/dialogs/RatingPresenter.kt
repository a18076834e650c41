/*
 * Validates a ride rating and saves it through RatingRepository, reporting each outcome back to a
 * RatingView. submitRating first loads the rating options, then either reports a field error or
 * calls sendRating. sendRating shows progress, saves through the repository and observes on the
 * main thread. It then hides progress and either finishes with the rating or shows a send error. A
 * failure to load the options is reported as a send error too.
 */
package app.dialogs

import app.rides.RatingRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import presenter.ExclusiveRxPresenter

class RatingPresenter(
        private val view: RatingView,
        private val interactor: RatingRepository,
        private val ticketId: Long
): ExclusiveRxPresenter() {

    interface RatingView {
        fun setProgressVisible(visible: Boolean)
        fun showRatingError()
        fun showNoteError()
        fun showSendError()
        fun finishWithRating(rating: Int)
    }

    private fun sendRating(rating: Int, message: String) {
        view.setProgressVisible(true)
        executeCompletable(
                interactor.saveRating(ticketId, message, rating)
                        .observeOn(AndroidSchedulers.mainThread()),
                onComplete = {
                    view.setProgressVisible(false)
                    view.finishWithRating(rating)
                },
                onError = {
                    view.setProgressVisible(false)
                    view.showSendError()
                }
        )
    }

    fun submitRating(rating: Int, message: String) {
        addDisposable(
                interactor.getRatingOptions()
                        .subscribe({ options ->
                            when {
                                // This check comes first, so an unset rating of 0 reports only the
                                // rating error, whatever the comment.
                                rating < 1 -> {
                                    view.showRatingError()
                                }
                                // With negativeScore 2, a rating of 2 and an empty message shows
                                // the note error, while 3 with an empty message is sent.
                                rating <= options.negativeScore && message.isEmpty() -> {
                                    view.showNoteError()
                                }
                                else -> {
                                    sendRating(rating, message)
                                }
                            }
                        }, { error ->
                            view.showSendError()
                        })
        )
    }
}
