package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.Collections
import java.util.WeakHashMap

/** The events already handed out, per consumer key. */
private val consumedEvents = Collections.synchronizedMap(WeakHashMap<Any, MutableSet<String>>())

/**
 * Watches the events of this LiveData while [owner] is active until one matches [predicate], then
 * stops and hands that event to [observer]. An event is handed out once per [key]: a later
 * observer with the same key (after the activity is recreated, say) does not get it again.
 */
fun <T : Any> LiveData<T>.observeEventUntil(
    owner: LifecycleOwner,
    key: String,
    predicate: (T) -> Boolean,
    observer: Observer<T>
) {
    val source = this
    source.observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            if (!predicate(value)) return
            val keys = consumedEvents.getOrPut(value) { Collections.synchronizedSet(HashSet()) }
            if (!keys.add(key)) return
            source.removeObserver(this)
            observer.onChanged(value)
        }
    })
}
