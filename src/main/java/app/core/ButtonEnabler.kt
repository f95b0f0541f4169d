/*
 * Enables the wrapped button exactly when the invoked pair is non-null, and disables it on null.
 */
package app.core

import android.widget.Button
import kotlin.jvm.internal.Lambda

class ButtonEnabler(@JvmField val button: Button) : Lambda<Unit>(1), (Pair<*, *>?) -> Unit {
    override fun invoke(it: Pair<*, *>?) {
        button.isEnabled = it != null
    }
}
