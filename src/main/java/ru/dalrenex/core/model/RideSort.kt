/*
 * Sort options for ride lists, each carrying the string given as its value.
 */
package ru.dalrenex.core.model

enum class RideSort(val value: String) {
    DEPARTURE("departure"),
    DURATION("duration"),
    PRICE("price")
}
