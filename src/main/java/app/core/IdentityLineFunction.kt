/*
 * Returns its argument cast to String, so a non-String input throws ClassCastException.
 */
package app.core

object IdentityLineFunction : OneArgFunction<Any?, Any> {
    override fun invoke(line: Any?): Any = (line as String)
}
