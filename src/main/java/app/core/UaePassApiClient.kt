/*
 * Builds the UaePassApi interface once at construction, using the staging or production base URL
 * chosen from the given environment.
 */
package app.core

class UaePassApiClient(val environment: UaePassEnv) : ApiClientBase() {

    val api: UaePassApi

    init {
        val baseUrl = when (environment) {
            is UaePassEnv.Staging -> "https://stg-api.uaepass.ae/"
            is UaePassEnv.Production -> "https://api.uaepass.ae/"
        }
        val client = UaePassHttpClient(baseUrl)
        api = client.builder.create(UaePassApi::class.java)
    }
}
