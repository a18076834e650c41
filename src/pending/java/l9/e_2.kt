package l9

// Runs the action on every value before passing it on downstream.
public fun <T> a_2<T>.a(action: suspend (value: T) -> Unit): a_2<T> = object : a_2<T> {

    override suspend fun a(collector: b_2<T>) {
        this@a.a(object : b_2<T> {

            override suspend fun e(value: T) {
                // The action finishes before the value goes downstream. If it throws, collector.e
                // is skipped.
                action.invoke(value)
                collector.e(value)
            }

        })
    }
}
