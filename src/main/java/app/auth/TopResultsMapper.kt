/*
 * Keeps at most the first ten results. Shorter lists, including empty ones, pass through whole.
 */
package app.auth

import io.reactivex.functions.Function
import ru.lorririx.volga.model.SearchPathResult

/*
This mapper selects top search results.
*/
object TopResultsMapper: Function<List<SearchPathResult>, List<SearchPathResult>> {

    private const val TOP_N = 10

    override fun apply(results: List<SearchPathResult>): List<SearchPathResult> =
            results.subList(0, Math.min(results.size, TOP_N))
}
