/*
 * Serializable FAQ entry; @Keep stops code shrinking from removing or renaming it.
 */
package ru.lorririx.cashback.domain

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class FaqModel: Serializable {
    var id: Int = 0
    var question: String? = null
    var answer: String? = null
}
