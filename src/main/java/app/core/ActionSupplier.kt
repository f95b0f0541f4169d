package app.core

/**
 * Supplies a value when invoked, e.g. the screen of a navigation slot.
 */
fun interface ActionSupplier<out R> {
    operator fun invoke(): R
}
