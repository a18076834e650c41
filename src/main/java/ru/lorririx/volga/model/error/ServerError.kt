/*
 * An error reported by the server, with a numeric code, a message and optional metadata; the
 * companion names codes that callers compare against code.
 */
package ru.lorririx.volga.model.error

data class ServerError(
        val code: Int = 0,
        val message: String = "",
        val meta: ErrorMeta? = null
) {

    companion object {
        const val SCHOOL_ACTIVATION_ERROR = 46
        const val SCHOOL_HOLIDAY_ERROR = 48
        const val SCHOOL_ACTIVATION_RESET_ERROR = 50
        const val PAYMENT_NOT_FOUND = 13
    }

}
