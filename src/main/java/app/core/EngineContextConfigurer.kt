/*
 * Sets the Ktor Android engine config's d field to a dispatcher built from the app context, and
 * leaves the config alone when no context is held.
 */
package app.core

import io.ktor.client.engine.android.AndroidEngineConfig

object EngineContextConfigurer : (AndroidEngineConfig) -> Unit {

    override fun invoke(config: AndroidEngineConfig) {
        val context = AppContextHolder.appContext
        if (context != null) {
            val dispatcher = AndroidEngineDispatcher(context)
            config.d = dispatcher
        }
    }
}
