package app.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import ru.dalrenex.core.exception.ApiErrorException
import ru.dalrenex.core.model.ServerResponse
import ru.dalrenex.core.model.ServerResponseError

/**
 * Unwraps the backend's envelope: emits its data, or fails with [ApiErrorException] when the
 * envelope carries an error or no data.
 */
class ServerResponseTransformer<T : Any> : ObservableTransformer<ServerResponse<T>, T> {

    override fun apply(upstream: Observable<ServerResponse<T>>): ObservableSource<T> =
        upstream.flatMap { response ->
            val error = response.error
            val data = response.data
            when {
                error != null -> Observable.error<T>(ApiErrorException(error))
                data == null -> Observable.error<T>(ApiErrorException(ServerResponseError()))
                else -> Observable.just(data)
            }
        }
}
