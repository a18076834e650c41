/*
 * Registration body: phone keeps its own name, tryPush is serialized as try_notification.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
        val phone: String,

        @SerializedName(value = "try_notification")
        val tryPush: Boolean
)
