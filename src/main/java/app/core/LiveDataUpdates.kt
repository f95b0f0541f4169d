@file:JvmName("LiveDataUpdates")

package app.core

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.livedata.Event

/** Sets the value directly on the main thread and posts it from any other thread. */
fun <T> MutableLiveData<T>.updateValue(value: T?) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}

/** Hands [content] to the observers once, wrapped in an [Event]. */
fun <T> MutableLiveData<Event<T>>.postEvent(content: T) {
    updateValue(Event(content))
}

/** Fires a content-less event. */
fun MutableLiveData<Event<Unit>>.triggerEvent() {
    updateValue(Event(Unit))
}

/** Fires a content-less event on live data that a view model hands out read-only. */
fun LiveData<Event<Unit>>.notifyUi() {
    (this as MutableLiveData<Event<Unit>>).triggerEvent()
}
