/*
 * Provides a Ktor Headers value with no entries: every lookup returns null, both sets are empty,
 * and toString prints "Headers []".
 */
package app.core

import io.ktor.http.Headers

object EmptyHeaders : Headers {

    override val caseInsensitiveName: Boolean
        get() = true

    override fun get(name: String): String? = null

    override fun getAll(name: String): List<String>? = null

    override fun names(): Set<String> = emptySet()

    override fun entries(): Set<Map.Entry<String, List<String>>> = emptySet()

    override fun isEmpty(): Boolean = true

    override fun toString(): String = "Headers " + entries()
}
