/*
 * Rx consumer that clears the shared loading flag before passing each result to the optional
 * callback.
 */
package paging

import io.reactivex.functions.Consumer

abstract class LoadingConsumer<T>(private val loadingCondition: LoadingCondition, private val callback: ((T) -> Unit)?) : Consumer<T> {

    override fun accept(res: T) {
        loadingCondition.finishLoading()
        callback?.invoke(res)
    }
}
