package app.core

import de.talnolor.utils.AppUtils

/**
 * Facts about the running build, fixed when the app starts.
 */
object BuildInfo {
    @JvmField
    val debug: Boolean = AppUtils.isDebug()
}
