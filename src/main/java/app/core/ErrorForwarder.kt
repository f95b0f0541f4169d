/*
 * Passes a non-null throwable to both handlers, first then second, and ignores null.
 */
package app.core

class ErrorForwarder(
    private val firstHandler: ErrorHandler,
    private val secondHandler: ErrorHandler,
) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        if (it != null) {
            firstHandler.fail(it)
            secondHandler.fail(it)
        }
    }
}
