package app.core

// Library classes under the names that the details screen imports them by.

typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner

/** A lifecycle observer told of each event (the details screen's map observer). */
typealias LifecycleListener = androidx.lifecycle.LifecycleEventObserver

typealias ActivityResultLauncher<I> = androidx.activity.result.ActivityResultLauncher<I>

typealias LocalBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager
