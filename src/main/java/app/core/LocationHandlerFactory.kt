package app.core

import android.content.Context

/** Makes the HCI location request builder with the app's HCI settings. */
object LocationHandlerFactory {
    @JvmStatic
    fun createLocationHandler(context: Context): HciLocationRequests =
        object : HciLocationRequests(
            HciConfig.version(), HciConfig.language(context), HciConfig.auth(), HciConfig.extension(context),
            HciConfig.client(), context, context.packageName
        ) {}
}
