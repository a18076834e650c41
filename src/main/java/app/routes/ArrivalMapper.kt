/*
 * Turns arrival models into display data for one vehicle at a station. describe and
 * describeCompact pick a time label for a single arrival. summarize runs describe over a list and
 * folds the results into one entry whose extra time lists later arrivals. Each label reads the
 * clock at call time, so the result depends on when mapping happens.
 */
package app.routes

import android.text.format.DateUtils
import app.util.ResourceHelper
import app.util.formatTime
import app.util.formatWeekday
import app.util.isTomorrow
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Arrival
import ui.viewdata.ArrivalViewData
import java.util.Date
import java.util.Locale

class ArrivalMapper(
        private val resources: ResourceHelper
) {
    /**
     * Read once at construction and lowercased with the default locale, so every call reuses this
     * value.
     */
    private val tomorrowLabel = resources.getString(R.string.tomorrow).lowercase(Locale.getDefault())

        private fun createInfo(
                arrival: Arrival,
                time: String,
                extraTime: String? = null
        ): ArrivalViewData =
                ArrivalViewData(
                        vehicleId = arrival.vehicleId,
                        stationId = arrival.stationId,
                        regNumber = arrival.licenseNumber,
                        time = time,
                        extraTime = extraTime,
                        disabledSupport = arrival.disabledSupport
                )

        /**
         * Keeps the first entry's ids and main time. The first entry's own extra time stays as is,
         * and each later entry adds its extra time or else its main time. At most two values
         * survive, joined with commas: times 5 min, 12 min and 20 min with no extras give "12 min,
         * 20 min". A single entry without extra time yields an empty string, not null.
         */
        private fun mergeInfos(infos: List<ArrivalViewData>): ArrivalViewData? {
                val firstInfo = infos.firstOrNull() ?: return null

                val extraTimes = mutableListOf(firstInfo.extraTime)
                extraTimes.addAll(infos.drop(1).map { it.extraTime ?: it.time })

                return ArrivalViewData(
                        vehicleId = firstInfo.vehicleId,
                        stationId = firstInfo.stationId,
                        regNumber = firstInfo.regNumber,
                        time = firstInfo.time,
                        extraTime = extraTimes.filterNotNull().take(2).joinToString(transform = String::toString),
                        disabledSupport = firstInfo.disabledSupport
                )
        }

        fun summarize(arrivals: List<Arrival>): ArrivalViewData? {
                val infos = arrivals.mapNotNull(::describe)

                return mergeInfos(infos)
        }

        fun describe(arrival: Arrival?): ArrivalViewData? {
                if (arrival == null) return null

                val time = arrival.time ?: Date()
                // Integer division truncates toward zero: 90 seconds ahead gives 1, while 59
                // seconds gives 0 and shows the arriving label.
                val diffMinutes = (time.time - System.currentTimeMillis()) / (1000 * 60)

                // Order matters here: a non-empty comment wins over any time, and the 30-minute
                // checks run before the calendar checks.
                return when {
                        arrival.comment.isNotEmpty() -> createInfo(arrival, arrival.comment)

                        arrival.time == null -> createInfo(arrival, "")

                        diffMinutes <= 0 -> createInfo(arrival, resources.getString(R.string.arriving))

                        diffMinutes <= 30 -> createInfo(
                                arrival,
                                resources.getFormattedString(R.string.minutes_compact_format, diffMinutes)
                        )

                        DateUtils.isToday(arrival.time.time) -> createInfo(arrival, arrival.time.formatTime())

                        arrival.time.isTomorrow() -> createInfo(arrival, tomorrowLabel, arrival.time.formatTime())

                        else -> createInfo(arrival, arrival.time.formatWeekday(), arrival.time.formatTime())
                }
        }

        /**
         * Uses the same timing as describe but ignores the comment and has no arriving label.
         * Beyond 30 minutes it shows only the clock time, whatever the day.
         */
        fun describeCompact(arrival: Arrival?): ArrivalViewData? {
                return when (arrival) {
                        null -> null

                        else -> {
                                val time = arrival.time ?: Date()
                                val diffMinutes = (time.time - System.currentTimeMillis()) / (1000 * 60)

                                when {
                                        arrival.time == null -> createInfo(arrival, "")

                                        diffMinutes <= 30 -> createInfo(
                                                arrival,
                                                resources.getFormattedString(R.string.minutes_compact_format, diffMinutes)
                                        )

                                        else -> createInfo(arrival, arrival.time.formatTime())
                                }
                        }
                }
        }
}
