package app.core

import android.view.View

/**
 * A hint in the location search results: an icon, a text and, where [hasAction], a second text
 * for its action. Two hints with the same content are equal, so a list holds each once.
 */
data class LocationResultItem @JvmOverloads constructor(
    val kind: PermissionType,
    val iconResId: Int,
    val textResId: Int,
    val actionTextResId: Int = 0,
    val hasAction: Boolean = false,
) {
    /** Runs when the hint is tapped. */
    var onClick: View.OnClickListener? = null

    /** Runs when the hint's action is tapped. */
    var onAction: View.OnClickListener? = null
}
