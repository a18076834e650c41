/*
 * Data class holding one nullable value, with equality and hashing based on that value.
 */
package app.util

data class Optional<T>(val value: T?)
