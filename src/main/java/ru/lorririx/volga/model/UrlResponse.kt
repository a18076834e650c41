/*
 * Wraps one url string, empty by default when built in code.
 */
package ru.lorririx.volga.model

data class UrlResponse(val url: String = "")
