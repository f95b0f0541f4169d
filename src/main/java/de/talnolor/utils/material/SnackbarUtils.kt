/*
 * Builds Material snackbars from a string resource id or from ready text; both overloads throw
 * NullPointerException when the view is null.
 */
package de.talnolor.utils.material

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/** Makes the app's snackbars. */
object SnackbarUtils {
    @JvmStatic
    fun createSnackbar(view: View?, @StringRes text: Int, duration: Int): Snackbar =
        Snackbar.make(view!!, text, duration)

    @JvmStatic
    fun createSnackbar(view: View?, text: CharSequence, duration: Int): Snackbar =
        Snackbar.make(view!!, text, duration)
}
