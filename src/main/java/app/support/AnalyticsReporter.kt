/*
 * Sends named analytics events with optional string parameters to Firebase Analytics and, when
 * configured, to AppMetrica. logEvent and logParam both build a parameter map and pass it to
 * report, which does the sending.
 */
package app.support

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import io.appmetrica.analytics.AppMetrica
import javax.inject.Inject
import ru.lorririx.volga.R

class AnalyticsReporter @Inject constructor(
    private val context: Context,
) {




    fun logEvent(event : String) = report(event, emptyMap())

    fun logParam(event : String, paramName: String, paramValue : String) {
        val params = mutableMapOf<String, String>()
        params[paramName] = paramValue
        report(event, params)
    }

    fun report(event : String, params : Map<String, String>) {
        val bundle = Bundle()
        for ((key, value) in params) {
            bundle.putString(key, value)
        }
        FirebaseAnalytics.getInstance(context).logEvent(
            event,
            bundle
        )

        // AppMetrica gets the event only when the key resource string is non-empty, while Firebase
        // is called every time.
        if (context.getString(R.string.yandex_appmetrica_key).isNotEmpty()) {
            AppMetrica.reportEvent(event, params)
        }
    }


}
