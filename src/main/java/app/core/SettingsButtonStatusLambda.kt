/*
 * Looks up, on each call, the status text view inside the wrapped settings button; findViewById
 * yields null when that child is absent.
 */
package app.core

import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.ui.view.SettingsButton

import kotlin.jvm.internal.Lambda

class SettingsButtonStatusLambda(@JvmField val wrapped: SettingsButton) : Lambda<TextView?>(0), ActionSupplier<TextView?> {
    override fun invoke(): TextView? {
        return wrapped.findViewById<TextView>(R.id.settings_button_status)
    }
}
