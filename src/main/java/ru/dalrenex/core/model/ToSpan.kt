/*
 * A contract for model objects that render themselves as styled text, as Tariff does.
 */
package ru.dalrenex.core.model

import android.text.Spannable

interface ToSpan {
    fun toSpan(): Spannable
}
