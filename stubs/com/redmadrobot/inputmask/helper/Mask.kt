// Stand-in for the format engine of input-mask-android (com.redmadrobot.inputmask, not served by any
// registry here), written from the formats the app uses. A format is fixed text plus slots in
// square brackets: 0 a digit, 9 an optional digit, A a letter, a an optional letter, _ a letter or
// digit, - an optional letter or digit, and … after a slot repeats it without end. Text in curly
// braces is fixed but also goes into the extracted value. Outside brackets, characters are fixed.
package com.redmadrobot.inputmask.helper

class Mask(val format: String) {

    class Result(val formatted: String, val extracted: String, val complete: Boolean)

    private sealed class Element {
        class Fixed(val char: Char, val extracted: Boolean) : Element()
        class Slot(val kind: Char, val optional: Boolean, var repeats: Boolean = false) : Element()
    }

    private val elements: List<Element> = parse(format)

    /** Number of characters the format lays out (slots and fixed text). */
    val length: Int get() = elements.size

    /** Number of mandatory and optional slots. */
    val slots: Int get() = elements.count { it is Element.Slot }

    val isUnbounded: Boolean get() = elements.any { it is Element.Slot && it.repeats }

    /** The format as a hint: fixed text, and a sample character for each slot. */
    fun placeholder(): String = buildString {
        for (element in elements) {
            when (element) {
                is Element.Fixed -> append(element.char)
                is Element.Slot -> append(if (element.kind == 'A' || element.kind == 'a') 'a' else if (element.kind == '_' || element.kind == '-') '-' else '0')
            }
        }
    }

    /**
     * Lays text out on the format. Characters that fit no slot are dropped; fixed characters in
     * the text are taken where the format has them. With autocomplete, the fixed text that
     * follows the last typed character is added too.
     */
    fun apply(text: String, autocomplete: Boolean): Result {
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var input = 0
        var index = 0
        // Whether the repeating slot at index has taken a character yet.
        var repeatFilled = false
        while (index < elements.size) {
            val element = elements[index]
            when (element) {
                is Element.Fixed -> {
                    if (input >= text.length && !(autocomplete && text.isNotEmpty())) break
                    if (input < text.length && text[input] == element.char) input++
                    formatted.append(element.char)
                    if (element.extracted) extracted.append(element.char)
                    index++
                }
                is Element.Slot -> {
                    if (input >= text.length) break
                    val c = text[input]
                    when {
                        accepts(element.kind, c) -> {
                            formatted.append(c)
                            extracted.append(c)
                            input++
                            if (element.repeats) {
                                repeatFilled = true
                            } else {
                                index++
                            }
                        }
                        element.optional || (element.repeats && repeatFilled) -> {
                            index++
                            repeatFilled = false
                        }
                        else -> input++
                    }
                }
            }
        }
        val complete = elements.drop(index).withIndex().none { (k, element) ->
            element is Element.Slot && !element.optional && !(k == 0 && repeatFilled)
        }
        return Result(formatted.toString(), extracted.toString(), complete)
    }

    private fun accepts(kind: Char, c: Char): Boolean = when (kind) {
        '0', '9' -> c.isDigit()
        'A', 'a' -> c.isLetter()
        else -> c.isLetterOrDigit()
    }

    private companion object {
        fun parse(format: String): List<Element> {
            val result = mutableListOf<Element>()
            var inSlots = false
            var inExtractedFixed = false
            var escaped = false
            for (c in format) {
                when {
                    escaped -> {
                        result.add(Element.Fixed(c, inExtractedFixed))
                        escaped = false
                    }
                    c == '\\' -> escaped = true
                    c == '[' && !inExtractedFixed -> inSlots = true
                    c == ']' && inSlots -> inSlots = false
                    c == '{' && !inSlots -> inExtractedFixed = true
                    c == '}' && inExtractedFixed -> inExtractedFixed = false
                    inSlots && c == '…' -> (result.lastOrNull() as? Element.Slot)?.repeats = true
                    inSlots && c in "09Aa_-" -> result.add(Element.Slot(c, optional = c == '9' || c == 'a' || c == '-'))
                    else -> result.add(Element.Fixed(c, inExtractedFixed))
                }
            }
            return result
        }
    }
}
