package app.core

import android.content.Context

/** Makes the HCI request builders with the app's HCI settings. */
object HciRequestFactory {
    fun createLineHandler(context: Context): HciLineDetailsClient = HciLineDetailsClient(
        HciConfig.version(), HciConfig.language(context), HciConfig.auth(), HciConfig.extension(context), HciConfig.client()
    )
}
