package app.mask

/**
 * @property parent the parent node, or null if this is the root.
 */
abstract class MaskNode(val parent: MaskNode?) {

    /**
     * Returns parent, ensuring it's not null.
     * @return the (non-null) parent
     */
    open fun requireParent(): MaskNode {
        // Throws NullPointerException on the root node, whose parent is null.
        return parent!!
    }

    abstract fun processChar(char: Char): MaskResult

    /**
     * By default a node has no fallback; subclasses may override this.
     */
    open fun getFallback(): MaskResult? {
        return null
    }

    abstract override fun toString(): String
}
