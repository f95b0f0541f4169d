/*
 * Appends a Basic Authorization header carrying the token only to requests whose URL begins with
 * url.
 */
package app.core

import io.ktor.client.request.HttpRequestBuilder

class BasicAuthConfigurator(private val url: String, private val token: String) {

    fun configure(builder: HttpRequestBuilder) {
        if (builder.url.buildString().startsWith(url)) {
            builder.headers.append("Authorization", "Basic $token")
        }
    }

}
