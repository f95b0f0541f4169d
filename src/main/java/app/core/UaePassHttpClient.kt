/*
 * HTTP client that only passes its base URL to SDGAbstractHttpClient.
 */
package app.core

import ae.belvatro.libraryuaepass.network.SDGAbstractHttpClient

class UaePassHttpClient(url: String) : SDGAbstractHttpClient(url)
