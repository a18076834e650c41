/*
 * Error body from the server as Gson reads it, with zero and empty-text defaults.
 */
package ru.dalrenex.core.model

import com.google.gson.annotations.SerializedName

data class ServerResponseError(
    val code: Int = 0,
    @SerializedName("error_message")
    val errorMsg: String = "",
    @SerializedName("error_code")
    val errorCode: Int = 0
)
