/*
 * Wraps Retrofit's stock RxJava2 factory: the stock factory builds each adapter, and a wrapper
 * sends the error signal of whatever reactive type it returns through one mapping function. The
 * mapping checks the status code first, then reads the error body with the same Retrofit
 * instance's converters, then falls back on the status range. Success values and the body type
 * pass through untouched, and create() is the only way to build the factory.
 */
package app.network

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import ru.lorririx.volga.exception.ApiErrorException
import ru.lorririx.volga.exception.AuthException
import ru.lorririx.volga.exception.DeprecatedApiException
import ru.lorririx.volga.exception.ServerErrorException
import ru.lorririx.volga.model.error.ServerError

/**
 * The RxJava2 call adapter whose HTTP failures reach subscribers as the app's exceptions:
 * 401 as [AuthException], 426 as [DeprecatedApiException], an error body the server filled in as
 * [ApiErrorException], any other 5xx as [ServerErrorException]. Other errors pass unchanged.
 */
class RxCallAdapter private constructor(private val rxFactory: RxJava2CallAdapterFactory) : CallAdapter.Factory() {

    /**
     * Returning null when the stock factory declines lets Retrofit ask its next factory, so return
     * types that are not Rx are left alone.
     */
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val delegate = rxFactory.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return ErrorMappingAdapter(delegate, retrofit)
    }

    private class ErrorMappingAdapter(
        private val delegate: CallAdapter<Any, Any>,
        private val retrofit: Retrofit
    ) : CallAdapter<Any, Any> {

        /**
         * The body type comes from the stock adapter, so success bodies are converted exactly as
         * before.
         */
        override fun responseType(): Type = delegate.responseType()

        override fun adapt(call: Call<Any>): Any {
            // Each branch fails again with the mapped error in the same reactive type, so the
            // subscriber sees the same kind of stream; any other value is returned with no
            // mapping.
            return when (val adapted = delegate.adapt(call)) {
                is Observable<*> -> adapted.onErrorResumeNext { e: Throwable -> Observable.error(map(e)) }
                is Single<*> -> adapted.onErrorResumeNext { e: Throwable -> Single.error(map(e)) }
                is Completable -> adapted.onErrorResumeNext { e: Throwable -> Completable.error(map(e)) }
                is Maybe<*> -> adapted.onErrorResumeNext { e: Throwable -> Maybe.error(map(e)) }
                is Flowable<*> -> adapted.onErrorResumeNext { e: Throwable -> Flowable.error(map(e)) }
                else -> adapted
            }
        }

        private fun map(e: Throwable): Throwable {
            if (e !is HttpException) return e
            // 401 and 426 are settled before the body is read, so their error bodies are never
            // parsed.
            when (e.code()) {
                401 -> return AuthException()
                426 -> return DeprecatedApiException()
            }
            val error = parseError(e)
            return when {
                // A filled-in message wins over the status, so a 500 whose body has a message
                // gives ApiErrorException; a 503 with an empty message gives ServerErrorException,
                // and a 404 with no body gives back the HttpException itself.
                error != null && !error.message.isNullOrEmpty() -> ApiErrorException(error)
                e.code() >= 500 -> ServerErrorException()
                else -> e
            }
        }

        /**
         * The body is read with the API's own converter; a body that is not a server error gives
         * null.
         */
        private fun parseError(e: HttpException): ServerError? {
            // A missing response or error body yields null, so the status fallback decides.
            val body = e.response()?.errorBody() ?: return null
            return try {
                retrofit.responseBodyConverter<ServerError>(ServerError::class.java, arrayOf()).convert(body)
            } catch (t: Exception) {
                null
            }
        }
    }

    companion object {
        fun create(): CallAdapter.Factory = RxCallAdapter(RxJava2CallAdapterFactory.create())
    }
}
