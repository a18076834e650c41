/*
 * Carries a list of route view data together with an isPlain flag.
 */
package app.map.render

import ui.viewdata.RouteViewData

data class RoutePlateViewData(
  val routes: List<RouteViewData>,
  val isPlain: Boolean
)
