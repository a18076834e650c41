/*
 * Pairs a text value with a caret position inside it.
 */
package app.mask

data class CaretString(val string: String, val caretPosition: Int)
