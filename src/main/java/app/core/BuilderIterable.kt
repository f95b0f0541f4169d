/*
 * Lazy sequence; each iterator() call runs the suspending builder afresh.
 */
package app.core

class BuilderIterable<out T>(private val builderAction: suspend SequenceScope<T>.() -> Unit) : Sequence<T> {
    override fun iterator(): Iterator<T> = kotlin.sequences.iterator(builderAction)
}
