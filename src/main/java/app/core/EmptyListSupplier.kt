/*
 * Returns a fresh empty mutable list each call; INSTANCE is shared.
 */
package app.core

class EmptyListSupplier : () -> MutableList<Nothing> {

    override fun invoke() = mutableListOf<Nothing>()

    companion object {
        @JvmField
        val INSTANCE = EmptyListSupplier()
    }
}
