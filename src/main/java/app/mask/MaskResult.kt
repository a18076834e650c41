/*
 * Groups a mask node with a nullable character, an optional flag and a trailing character.
 */
package app.mask

class MaskResult(
    val state: MaskNode,
    val character: Char?,
    val optional: Boolean,
    val trailingCharacter: Char?
)
