/*
 * Callback with no arguments that does nothing when invoked.
 */
package app.core

object UnitLambda : () -> Unit {
    override fun invoke() {
    }
}
