/*
 * Keeps the server's rating options in preferences and uses them to decide when to offer a ride
 * rating. syncRatingOptions stores an enabled flag, a score and a day count. getRatingOptions
 * reads those values back, and getUnratedPayment looks for a payment only when they are present.
 * saveRating sends a score to the API and then copies it onto the matching local payment record.
 * syncRatingOptions and saveRating subscribe on the io scheduler, while the other two methods set
 * no scheduler of their own.
 */
package app.rides

import android.content.Context
import app.filters.PaymentInfoRepository
import app.prefs.PreferencesStore
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import network.ApiClient
import ru.dalrenex.core.model.PaymentInfo
import ru.dalrenex.core.model.RatingOptions
import ru.dalrenex.core.model.Ticket
import ru.dalrenex.core.network.api.DalreNexRxAPI

class RatingRepository(
        private val api: DalreNexRxAPI,
        private val prefRepo: PreferencesStore,
        private val paymentRepo: PaymentInfoRepository
) {
    companion object Factory {
        /**
         * A payment whose rating is 0 is the only kind getUnratedPayment will emit.
         */
        private const val RATING_EMPTY = 0
        /**
         * Written over 0 before the payment is emitted, so the same payment is offered once even
         * if it never gets rated.
         */
        private const val RATING_DENIED = -1

        fun getInstance(context: Context): RatingRepository {
            val api = ApiClient.create2(context).createDalreNexApi()
            val prefRepo = PreferencesStore.create(context)
            val paymentRepo = PaymentInfoRepository()
            return RatingRepository(api, prefRepo, paymentRepo)
        }
    }

    fun syncRatingOptions(): Completable {
        return api.getRatingOptions()
                .map { it.data }
                .flatMapCompletable { ratingOptions ->
                    prefRepo.putBoolean("pref_rating_enabled", true)
                            .andThen(prefRepo.putInt("pref_rating_score", ratingOptions.negativeScore))
                            .andThen(prefRepo.putInt("pref_rating_days", ratingOptions.ratingDays))
                }
                .onErrorResumeNext {
                    // Any failure, whether in the fetch or in one of the writes above, turns
                    // rating off and zeroes the stored values. getRatingOptions then completes
                    // empty instead of giving stale options, and the error itself is swallowed.
                    prefRepo.putBoolean("pref_rating_enabled", false)
                            .andThen(prefRepo.putInt("pref_rating_score", 0))
                            .andThen(prefRepo.putInt("pref_rating_days", 0))
                }
                .subscribeOn(Schedulers.io())
    }

    fun saveRating(ticketId: Long, note: String, score: Int): Completable {
        return api.saveRating(ticketId, note, score)
                .flatMapMaybe {
                    // If the callable returns null, the Maybe completes empty, so the API save
                    // still succeeds but nothing is written locally.
                    Maybe.fromCallable<PaymentInfo> { paymentRepo.getPaymentInfoByTicketId(ticketId) }
                }
                .flatMapCompletable { payment ->
                    Completable.fromAction {
                        // The local write runs inside fromAction, so an exception from
                        // savePaymentInfo becomes the Completable's error.
                        payment.rating = score
                        payment.ratingNote = note
                        paymentRepo.savePaymentInfo(payment)
                    }
                }
                .subscribeOn(Schedulers.io())
    }

    fun getRatingOptions(): Maybe<RatingOptions> {
        return prefRepo.getBoolean("pref_rating_enabled")
                .flatMapMaybe<RatingOptions> { enabled ->
                    if (enabled) {
                        // Both stored ints are combined into one object, so a score of 3 and days
                        // of 7 give RatingOptions(3, 7); an error in either read fails the Maybe.
                        Single.zip(
                                prefRepo.getInt("pref_rating_score"),
                                prefRepo.getInt("pref_rating_days"),
                                BiFunction<Int, Int, RatingOptions> { score, days -> RatingOptions(score, days) }
                        ).toMaybe()
                    } else {
                        Maybe.empty()
                    }
                }
    }

    fun getUnratedPayment(): Maybe<PaymentInfo> {
        return getRatingOptions()
                .flatMap {
                    // defer makes the lookup and the save happen at subscription time, not when
                    // the chain is built.
                    Maybe.defer {
                        val payment = paymentRepo.getRecentPaymentInfos()
                                .firstOrNull {
                                    // A payment with no operation or no tickets is checked as an
                                    // empty list.
                                    val tickets = it.operation?.tickets ?: listOf()
                                    Ticket.hasValidTickets(tickets)
                                }

                        // Payments already rated, or already marked -1, give empty.
                        if (payment != null && payment.rating == RATING_EMPTY) {
                            payment.rating = RATING_DENIED
                            paymentRepo.savePaymentInfo(payment)
                            Maybe.just(payment)
                        } else {
                            Maybe.empty()
                        }
                    }
                }
    }

}
