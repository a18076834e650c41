/*
 * Logs each analytics event to Firebase Analytics under the event's action name, with a bundle
 * holding the device id and the label.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import analytics.AnalyticEvent
import analytics.AnalyticPerformer
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsTracker(context: Context) : AnalyticPerformer {
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    override fun track(event: AnalyticEvent)
    {
        val bundle = Bundle()
        bundle.putString("UUID", event.deviceId)
        // The label is stored under the category key; strings and ints keep their type, and
        // anything else goes in as its string form.
        if (event.label is String) {
            bundle.putString(event.category, event.label as String)
        } else if (event.label is Int) {
            bundle.putInt(event.category, event.label as Int)
        } else {
            bundle.putString(event.category, event.label.toString())
        }
        analytics.logEvent(event.action, bundle)
    }
}
