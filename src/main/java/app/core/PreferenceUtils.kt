/*
 * Hands out the default shared preferences of a context through the framework PreferenceManager,
 * with its deprecation warning suppressed.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

@Suppress("DEPRECATION")
object PreferenceUtils {
    @JvmStatic
    fun getDefaultSharedPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
}
