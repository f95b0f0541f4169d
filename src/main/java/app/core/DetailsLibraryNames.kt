package app.core

// Library classes under the names that the details screen imports them by.

typealias LifecycleOwner = androidx.lifecycle.LifecycleOwner

typealias ActivityResultLauncher<I> = androidx.activity.result.ActivityResultLauncher<I>

typealias LocalBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager
