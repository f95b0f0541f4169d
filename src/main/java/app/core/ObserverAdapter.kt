package app.core

import androidx.lifecycle.Observer

/** Hands each value to a function; the kind names the observed value for the reader. */
class ObserverAdapter<T>(private val kind: Int, private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
