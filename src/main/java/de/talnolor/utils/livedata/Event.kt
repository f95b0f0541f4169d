package de.talnolor.utils.livedata

/**
 * A value handed to observers once: [consume] returns it the first time and null after that,
 * [peek] always returns it. Used for one-off UI events kept in LiveData.
 */
open class Event<out T>(private val content: T) {

    var isConsumed: Boolean = false
        private set

    /** The content, or null when someone consumed it before. */
    fun consume(): T? {
        if (isConsumed) return null
        isConsumed = true
        return content
    }

    /** The content, whether consumed or not. */
    fun peek(): T = content
}
