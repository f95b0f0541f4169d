/*
 * Ktor redirect setup that turns off the HTTP method check for redirects.
 */
package app.core

import io.ktor.client.plugins.HttpRedirect

object RedirectConfigBlock : (HttpRedirect.Config) -> Unit {
    override fun invoke(config: HttpRedirect.Config) {
        config.checkHttpMethod = false
    }
}
