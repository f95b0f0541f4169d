package app.core

import android.content.Context

/** Makes the load request that a section's details are loaded with. */
object LoadContext {
    @JvmStatic
    fun from(context: Context): LoadRequest = LoadRequest(context)
}
