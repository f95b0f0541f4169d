package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes the one-off events of [data] while [owner] is active: each event's content is handed
 * to [observer] once, events already consumed elsewhere are skipped.
 */
fun <T> observeEvent(data: LiveData<out Event<T>>, owner: LifecycleOwner, observer: Observer<in T>) {
    data.observe(owner) { event ->
        if (event != null) {
            val content = event.consume()
            if (content != null) {
                observer.onChanged(content)
            }
        }
    }
}

/** The same as [observeEvent] with this LiveData as the source. */
@JvmName("observeEventOf")
fun <T> LiveData<out Event<T>>.observeEvent(owner: LifecycleOwner, observer: Observer<in T>) {
    observeEvent(this, owner, observer)
}

/** Hands the content of each event of [data] to [observer] without consuming it, so other observers get it too. */
fun <T> observeContent(data: LiveData<out Event<T>>, owner: LifecycleOwner, observer: Observer<in T>) {
    data.observe(owner) { event -> event?.peek()?.let { observer.onChanged(it) } }
}
