package app.core

import android.content.Context

/** Whether permissions can be asked for from the context: only a screen in an activity can. */
class ContextPermissionHelper(private val context: Context?) {
    fun isRequestable(): Boolean = context is android.app.Activity
}
