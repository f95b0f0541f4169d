package de.talnolor.utils

/**
 * A view holder that shows the content it is given.
 */
interface Bindable {
    fun bind(content: Any?)
}
