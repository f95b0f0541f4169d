package app.core

import android.content.Context

/** Whether the dialog that offers this choice is shown again; kept in the app's preferences. */
object DialogSettings {
    private const val PREFS = "DialogSettings"

    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply()
    }
}
