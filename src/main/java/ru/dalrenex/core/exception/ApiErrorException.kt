/*
 * An exception carrying a server error, whose errorMsg becomes its message.
 */
package ru.dalrenex.core.exception

import ru.dalrenex.core.model.ServerResponseError

class ApiErrorException(val error: ServerResponseError) : Exception() {
	override val message: String?
		get() = error.errorMsg
}
