/*
 * Rx transformers that run upstream work on the network scheduler and deliver results on the main
 * thread, or that wrap a Single's outcome in Result. The Result variants turn errors into failure
 * values, so the downstream Single always succeeds. The list variant also turns an empty list into
 * a Result holding null.
 */
package ui.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import java.util.NoSuchElementException
import app.result.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import util.NetworkScheduler

/**
 * subscribeOn chooses where the source runs and observeOn where subscribers get items, so
 * callbacks land on the main thread.
 */
fun <T> ioMainFlowableTransformer(): ObservableTransformer<T, T> = ObservableTransformer { it.applyIoMainFlowable() }

private fun <T> Observable<T>.applyIoMainFlowable(): ObservableSource<T> =
    subscribeOn(NetworkScheduler.getScheduler()).observeOn(AndroidSchedulers.mainThread())

fun <T> singleToResultTransformer(): SingleTransformer<T, Result<T>> = SingleTransformer { it.mapSingleToResult() }

/**
 * Because onErrorReturn catches every error, subscribers see a success or a failure Result and
 * never onError.
 */
private fun <T> Single<T>.mapSingleToResult(): SingleSource<Result<T>> = map<Result<T>> { it.toSuccessResult() }
    .onErrorReturn { it.toErrorResult() }

private fun <T> T.toSuccessResult() = Result.success(this)
private fun <T> Throwable.toErrorResult(): Result<T> = Result.failure(this)

/**
 * For example, an emitted empty list gives Result(null), and a list of one item gives a success
 * holding that list.
 */
fun <T> singleListOrError(errorMessage: String): SingleTransformer<List<T>, Result<List<T>>> = SingleTransformer { it.listOrEmptyError(errorMessage) }

// An empty list is reported as an empty result instead of an error.
private fun <T> Single<List<T>>.listOrEmptyError(errorMessage: String): SingleSource<Result<List<T>>> =
    flatMap { it.checkNotEmpty(errorMessage) }
        .onErrorReturn { it.toEmptyOrErrorResult() }

/**
 * An empty list travels as NoSuchElementException so toEmptyOrErrorResult can map it to
 * Result(null), and errorMessage is dropped on that path.
 */
private fun <T> List<T>.checkNotEmpty(errorMessage: String): Single<Result<List<T>>> =
    if (this.isEmpty()) Single.error(NoSuchElementException(errorMessage))
    else Single.just(Result.success(this))

/**
 * A NoSuchElementException raised upstream of flatMap is also mapped to Result(null), not only the
 * one from checkNotEmpty.
 */
private fun <T> Throwable.toEmptyOrErrorResult(): Result<T> = if (this is NoSuchElementException) Result(null)
else Result.failure(this)

fun <T> ioMainSingleTransformer(): SingleTransformer<T, T> = SingleTransformer { it.applyIoMainSingle() }

private fun <T> Single<T>.applyIoMainSingle(): SingleSource<T> =
    subscribeOn(NetworkScheduler.getScheduler()).observeOn(AndroidSchedulers.mainThread())
