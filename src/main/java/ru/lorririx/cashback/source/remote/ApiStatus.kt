/*
 * Outcome kinds for API calls; code holds the string resource id of each kind's user message, and
 * several kinds share one message.
 */
package ru.lorririx.cashback.source.remote

import ru.lorririx.cashback.R.string as ClientKey

enum class ApiStatus(val code: Int = 0) {
    /**
     * NOT_SPECIFIED and OK take the default code 0, which names no resource.
     */
    NOT_SPECIFIED,
    OK,
    NETWORK_ERROR(ClientKey.networkError),

    /**
     * These four kinds share serverError, so the user sees the same text for each.
     */
    SERVER_ERROR(ClientKey.serverError),
    TIMEOUT_ERROR(ClientKey.serverError),
    CONNECTION_ERROR(ClientKey.serverError),
    SERVER_UNAVAILABLE(ClientKey.serverError),

    UNKNOWN_ERROR(ClientKey.unknownError),

    CASH_BACK_NOT_AVAILABLE(ClientKey.cashBackNotAvailable),
    CASH_BACK_INCORRECT_SMS_CODE(ClientKey.incorrectSmsCode),
    CASH_BACK_CARD_NOT_FOUND(ClientKey.unknownError),

    ERROR_LOAD_INSURANCE(ClientKey.insuranceLoadError),
    NO_TARIFF_AVAILABLE(ClientKey.noTariffAvailable),
    FORBIDDEN(ClientKey.accessDenied),
    NOT_AUTHORIZED(ClientKey.accessDenied)
}
