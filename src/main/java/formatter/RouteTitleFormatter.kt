/*
 * Formats a route as its title joined by ", " through SpanFormatter.boldSuffix to the № sign and
 * route name. A null route gives empty text.
 */
package formatter

import android.text.Spannable
import android.text.SpannableString
import app.util.SpanFormatter
import ru.lorririx.volga.model.Route

class RouteTitleFormatter {

    fun formatRouteTitle(route: Route?): Spannable {
        return if (route != null) {
            SpanFormatter.boldSuffix(route.title, "\u2116" + route.name, ", ")
        } else {
            SpannableString("")
        }
    }

}
