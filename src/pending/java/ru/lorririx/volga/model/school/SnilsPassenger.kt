package ru.lorririx.volga.model.school

import u5.c_2

/**
 * Two separate identifiers; each defaults to 0 when not supplied.
 */
data class SnilsPassenger(
        @c_2("snils_passenger_id") val id: Long = 0L,
        @c_2("snils_id") val snilsId: Long = 0L
)
