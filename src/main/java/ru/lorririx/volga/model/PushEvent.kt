/*
 * Closed set of push events: a screen event carrying deepScreen, or a balance update.
 */
package ru.lorririx.volga.model

sealed class PushEvent {
    data class ScreenEvent(val deepScreen: String): PushEvent()

    object UpdateBalanceEvent: PushEvent()
}
