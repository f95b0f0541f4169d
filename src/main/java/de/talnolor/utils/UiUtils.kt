package de.talnolor.utils

import android.content.Context
import android.widget.Toast

/** Short messages to the user. */
object UiUtils {
    @JvmStatic
    fun showToast(context: Context?, textRes: Int) {
        if (context != null) Toast.makeText(context, textRes, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?) {
        if (context != null) Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
