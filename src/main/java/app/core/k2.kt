package app.core

/** The activity-result launcher under the short name that CurrentPositionResolver gives it. */
typealias k2<I> = androidx.activity.result.ActivityResultLauncher<I>
