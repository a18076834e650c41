/*
 * Writes each analytics event to the log under the LocalAnalytic tag and sends nothing elsewhere.
 */
package app.analytics

import analytics.AnalyticEvent
import analytics.AnalyticPerformer
import logging.Logger

class LocalAnalyticsTracker : AnalyticPerformer
{
    override fun track(event: AnalyticEvent)
    {
        Logger.forTag("LocalAnalytic").log("Action: $event")
    }
}
