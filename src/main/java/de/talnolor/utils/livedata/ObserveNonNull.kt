package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Observes this LiveData while [owner] is active, handing [observer] only the values that are not null. */
fun <T> LiveData<T?>.observeNonNull(owner: LifecycleOwner, observer: Observer<in T>) {
    observe(owner) { value -> if (value != null) observer.onChanged(value) }
}
