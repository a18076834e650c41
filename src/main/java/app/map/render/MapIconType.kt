/*
 * Names the four kinds of map icon, with no data attached to any of them.
 */
package app.map.render

enum class MapIconType {
    CIRCLE, BUS, NUMBER, SELECTED
}
