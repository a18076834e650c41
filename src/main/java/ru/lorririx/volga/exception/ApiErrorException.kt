/*
 * Exception that carries a ServerError and uses its message.
 */
package ru.lorririx.volga.exception

import ru.lorririx.volga.model.error.ServerError

class ApiErrorException(
        val error: ServerError
) : Exception() {
    override val message: String? get() = error.message
}
