/*
 * Holds one route's schedule, with each hour's styled text, enabled flag and mutable minutes text.
 */
package app.map.render

import android.text.Spannable

data class ScheduleViewData(val routeId: Long, val list: List<Hour> = emptyList()) {
  data class Hour(val hourSpan: Spannable, val enabled: Boolean, var minutesSpan: Spannable?)
}
