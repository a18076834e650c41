package paging

/**
 * A [LoadingConsumer] whose subclass takes each value in [onNext], after the loading flag is cleared.
 */
abstract class BaseObserver<T>(loadingCondition: LoadingCondition) : LoadingConsumer<T>(loadingCondition, null) {

    override fun accept(res: T) {
        super.accept(res)
        onNext(res)
    }

    abstract fun onNext(t: T)
}
