/*
 * Result tells its states apart only by the runtime type of the stored value. Companion factories
 * build each state, and failure() derives an ApiStatus from the throwable through toErrorType.
 * That function checks exception types in order: API errors, Google API status codes, HTTP codes,
 * and then network exceptions.
 */
package app.result

import com.google.android.gms.common.api.ApiException
import java.io.Serializable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException
import ru.lorririx.cashback.source.remote.ApiErrorException
import ru.lorririx.cashback.source.remote.ApiStatus

// Holds a success value, a Loading marker or a Failure.
@Suppress("UNCHECKED_CAST")
class Result<T>(private val value: Any?) {

    val failure: Failure?
        get() = if (this.value is Failure) (this.value as? Failure) else null

    val isFailure: Boolean
        get() = this.value is Failure

    val isLoading: Boolean
        get() = this.value is Loading

    /**
     * Any other stored value counts as success, including null.
     */
    val isSuccess: Boolean
        get() = this.value !is Failure && this.value !is Loading

    /**
     * Because T is erased, this cast does not check the type. The result is null for failure, for
     * loading, or for a null success value.
     */
    fun getOrNull(): T? = if (isFailure || isLoading) {
        null
    } else {
        this.value as? T
    }

    class Loading : Serializable

    class Failure(val exception: Throwable? = null,
                  val status: ApiStatus = ApiStatus.NOT_SPECIFIED,
                  private val data: Any? = null) : Serializable {

        val statusCode2: Int
            get() = status.code

        /**
         * Equality and the hash use only the exception. Two Failures with the same exception but
         * different statuses therefore compare equal.
         */
        override fun equals(other: Any?): Boolean = other is Failure && this.exception == other.exception

        override fun hashCode(): Int = (this.exception?.hashCode() ?: 0)

        override fun toString(): String = "Failure(status: ${status.name}\n " + exception + ")"
    }

    companion object {

        fun <T> loading(): Result<T> = Result(Loading())

        fun <T> failure(exception: Throwable): Result<T> = Result(Failure(exception, toErrorType(exception)))

        /**
         * For example, an HttpException with code 503 maps to SERVER_UNAVAILABLE and code 404 to
         * UNKNOWN_ERROR. An ApiException with status 502 maps to SERVER_UNAVAILABLE and one with
         * 400 to SERVER_ERROR.
         */
        fun toErrorType(throwable: Throwable): ApiStatus = when (throwable) {
            is ApiErrorException -> throwable.status
            is ApiException -> if (throwable.statusCode in 500..504) ApiStatus.SERVER_UNAVAILABLE else ApiStatus.SERVER_ERROR
            is HttpException -> when (throwable.code()) {
                401, 403 -> ApiStatus.FORBIDDEN
                409 -> ApiStatus.CASH_BACK_NOT_AVAILABLE
                in 500..504 -> ApiStatus.SERVER_UNAVAILABLE
                else -> ApiStatus.UNKNOWN_ERROR
            }
            is SocketTimeoutException -> ApiStatus.TIMEOUT_ERROR
            is ConnectException -> ApiStatus.CONNECTION_ERROR
            is UnknownHostException -> ApiStatus.NETWORK_ERROR
            else -> ApiStatus.UNKNOWN_ERROR
        }

        fun <T> success(o: T): Result<T> = Result(o)

    }

}
