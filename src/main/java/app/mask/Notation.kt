package app.mask

/**
 *
 * @property character the original character the notation was from
 * @property characterSet the set of characters accepted by the notation
 * @property isOptional whether the notation is optional
 */
data class Notation(var character: Char, var characterSet: String?, var isOptional: Boolean)
