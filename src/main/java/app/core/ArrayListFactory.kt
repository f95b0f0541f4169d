/*
 * Supplies a new, empty ArrayList, typed as Any, on each invoke.
 */
package app.core

object ArrayListFactory : ActionSupplier<Any> {
    override fun invoke(): Any {
        return ArrayList<Any>()
    }
}
