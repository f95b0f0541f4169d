package app.core

/** A registered activity-result request under the name that the app's screens give it. */
typealias ResultLauncher<I> = androidx.activity.result.ActivityResultLauncher<I>
