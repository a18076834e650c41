/*
 * Open base for responses: code defaults to 0, message to null, and @Keep keeps shrinking from
 * removing it.
 */
package ru.lorririx.cashback.source.db

import androidx.annotation.Keep

@Keep
open class BaseCashBackResponse(
    var code: Int? = 0,
    var message: String? = null
)
