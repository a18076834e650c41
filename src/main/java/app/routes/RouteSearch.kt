/*
 * Filters items by a free-text query, matching whole letter or digit runs case-insensitively
 * rather than substrings.
 */
package app.routes

import java.util.regex.Pattern

class RouteSearch {

    // расклад запроса на кирпичики: только цифры или буквы
    private val tokenPattern = Pattern.compile("""\d+|[a-z]+|[A-Z]+|[а-я]+|[А-Я]+""")

    /**
     * Returns true when some run in value equals needle, ignoring case. "12А" holds the runs 12
     * and А, so the needle 1 does not match.
     */
    private fun containsToken(
            value: String,
            needle: String
    ): Boolean {
        val matcher = tokenPattern.matcher(value)
        while (matcher.find()) {
            val candidate = matcher.group()

            if (candidate.equals(needle, ignoreCase = true)) {
                return true
            }
        }

        return false
    }

    fun <T> search(
            routes: List<T>,
            query: String,
            mapperToStr: (T) -> String
    ): List<T> {
        // An empty query yields no tokens, and all() over an empty list is true, so every route is
        // returned.
        val tokens = mutableListOf<String>()
        // вытаскиваем токены из запроса
        val matcher = tokenPattern.matcher(query)

        while (matcher.find()) {
            val token = matcher.group()
            tokens.add(element = token)
        }

        // оставляем маршруты, в которых найдены все токены
        return routes.filter { route ->
            val isMatch = tokens.map { token ->
                containsToken(
                        value = mapperToStr(route),
                        needle = token
                )
            }.all { it }
            isMatch
        }
    }
}
