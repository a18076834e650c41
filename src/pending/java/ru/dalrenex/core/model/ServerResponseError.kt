package ru.dalrenex.core.model

import u5.c_2

/**
 * code has no key annotation, unlike errorMsg and errorCode.
 */
data class ServerResponseError(
    val code: Int = 0,
    @c_2("error_message")
    val errorMsg: String = "",
    @c_2("error_code")
    val errorCode: Int = 0
)
