package de.talnolor.utils.livedata

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.core.EmptyResult

/**
 * A value handed to observers once: [consume] returns it the first time and null after that,
 * [peek] always returns it. Used for one-off UI events kept in LiveData.
 */
open class Event<out T>(val content: T) {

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

/**
 * Hands one content-less event to the observers of [data]; set directly on the main thread,
 * posted from any other thread.
 */
fun postEvent(data: MutableLiveData<Event<EmptyResult>>) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        data.value = Event(EmptyResult)
    } else {
        data.postValue(Event(EmptyResult))
    }
}

/** Hands the value to the observers once; set directly on the main thread, posted from any other. */
fun <T> MutableLiveData<Event<T>>.setEvent(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = Event(value)
    } else {
        postValue(Event(value))
    }
}
