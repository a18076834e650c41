package ru.dalrenex.core.model.validator

import ru.dalrenex.core.R.string as StringRes

/**
 * @param field     data field identifier to match with view
 * @param errorRes  error message resource identifier
 */
data class ValidatorResult(var field: String, var errorRes: Int) {

	companion object {
		/**
		 * Passing sentinel; data class equality lets callers compare by value.
		 */
		val OK = ValidatorResult("ok", StringRes.ok)
	}

}
