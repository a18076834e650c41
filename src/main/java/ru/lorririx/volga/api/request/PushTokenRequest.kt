/*
 * Request body with one token, serialized by Gson under its property name.
 */
package ru.lorririx.volga.api.request

data class PushTokenRequest(
        val token: String
)
