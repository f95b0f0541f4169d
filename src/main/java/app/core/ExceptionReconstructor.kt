/*
 * Rebuilds a throwable through the stored message constructor and chains the original as its
 * cause; any failure gives null.
 */
package app.core

import java.lang.reflect.Constructor

class ExceptionReconstructor(
    private val constructor: Constructor<*>
) : (Throwable) -> Throwable? {
    override fun invoke(e: Throwable): Throwable? =
        runCatching { (constructor.newInstance(e.message) as Throwable).apply { initCause(e) } }
            .getOrNull()
}
