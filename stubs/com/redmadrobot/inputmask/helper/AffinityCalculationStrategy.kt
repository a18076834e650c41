// Stand-in for com.redmadrobot.inputmask.helper.AffinityCalculationStrategy (input-mask-android, not
// served by any registry here): how MaskedTextChangedListener picks among its formats the one that
// fits the text best.
package com.redmadrobot.inputmask.helper

enum class AffinityCalculationStrategy {
    /** Characters of the text that the format keeps in place. */
    WHOLE_STRING,

    /** Length of the start that the text and its formatted form share. */
    PREFIX,

    /** How close the text's length comes to the format's length, without going past it. */
    CAPACITY,

    /** How close the extracted value's length comes to the format's slots, without going past. */
    EXTRACTED_VALUE_CAPACITY;

    internal fun affinity(mask: Mask, text: String): Int {
        val result = mask.apply(text, autocomplete = false)
        return when (this) {
            WHOLE_STRING -> {
                var same = 0
                for (i in 0 until minOf(text.length, result.formatted.length)) {
                    if (text[i] == result.formatted[i]) same++
                }
                same - Math.abs(text.length - result.formatted.length)
            }
            PREFIX -> text.commonPrefixWith(result.formatted).length
            CAPACITY ->
                if (mask.isUnbounded || text.length <= mask.length) text.length - mask.length else Int.MIN_VALUE
            EXTRACTED_VALUE_CAPACITY -> {
                val extracted = result.extracted.length
                if (mask.isUnbounded || extracted <= mask.slots) extracted - mask.slots else Int.MIN_VALUE
            }
        }
    }
}
