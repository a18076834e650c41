/*
 * Turns zip's combined values into a list in source order, relying on every zipped source emitting
 * SearchRouteResult.
 */
package app.schedule

import io.reactivex.functions.Function
import app.model.SearchRouteResult

internal object RouteResultsMapper : Function<Array<Any>, List<SearchRouteResult>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(it: Array<Any>) = it.toList() as List<SearchRouteResult>

}
