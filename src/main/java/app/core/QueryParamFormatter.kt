/*
 * Formats a pair as a query parameter: ("a" to 1) gives "a=1", and ("a" to null) gives "a".
 */
package app.core

object QueryParamFormatter : (Pair<String, Any?>) -> String {

    override fun invoke(param: Pair<String, Any?>): String = buildString {
        append(param.first)
        param.second?.let { value ->
            append('=')
            append(value)
        }
    }
}
