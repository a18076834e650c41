/*
 * Sends each analytics event as a Google Analytics event hit, but only when a non-empty tracking
 * id is found in the string resources; otherwise track does nothing.
 */
package app.analytics

import android.content.Context
import analytics.AnalyticEvent
import analytics.AnalyticPerformer
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import res.R.string as ClientKey

class GoogleAnalyticsTracker(context: Context) : AnalyticPerformer {
    private var tracker: Tracker? = null

    init {
        val id = context.getString(ClientKey.google_analytics_key)
        if (id.isNotEmpty()) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(id)
        }
    }

    override fun track(event: AnalyticEvent) {
        tracker?.send(
            HitBuilders.EventBuilder()
                .setCategory(event.action)
                .setAction(event.category)
                .setLabel(event.label.toString()).build()
        )
    }
}
