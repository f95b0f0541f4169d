/*
 * Returns a ValueHolder's value unchanged, for use as a plain function.
 */
package app.core

object ValueExtractor : (ValueHolder) -> Any? {

    override fun invoke(holder: ValueHolder): Any? {
        return holder.value
    }
}
