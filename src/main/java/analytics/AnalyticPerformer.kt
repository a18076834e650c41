package analytics

/**
 * One analytics destination: each tracker sends the event its own way.
 */
interface AnalyticPerformer {
    fun track(event: AnalyticEvent)
}
