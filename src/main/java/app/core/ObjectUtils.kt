package app.core

import android.content.Context

/**
 * What a TooltipManager is handed as its resource provider; the manager reads nothing from it.
 * [fromContext] gives the context that a long-running request may keep (the application's).
 */
class ObjectUtils {
    companion object {
        @JvmStatic
        fun fromContext(context: Context): Context = context.applicationContext
    }
}
