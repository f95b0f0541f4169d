package app.core

/**
 * Abstract base class for representing headers like <code>Content-Type</code> or <code>Content-Disposition</code>.
 */
abstract class ParameterizedHeader(/**
                                                                                                                  * @return the leading part of the header before the parameters
                                                                                                                  */
                                                        val content: String, /**
                                                                     * @return the internal list of header parameters
                                                                     */
                                                    val parameters: List<HeaderParameter>) {

    /**
     * Finds the parameter with given `name` and returns the value.
     *
     * @param name the name of the parameter, case-insensitive
     * @return the value or null if the parameter is not contained in the header
     */
    fun getParameter(name: String): String? {
        for (parameter in parameters) {
            // Names are compared case-insensitively. If a name occurs more than once, the first
            // match wins.
            if (parameter.name.equals(name, ignoreCase = true)) {
                return parameter.value
            }
        }

        return null
    }

    /**
     * Content "text/plain" with charset=utf-8 and name="" gives `text/plain; charset=utf-8;
     * name=""`.
     */
    final override fun toString(): String {
        if (parameters.isEmpty()) {
            return content
        }

        val str = StringBuilder()
        str.append(content)
        for (p in parameters) {
            str.append("; ").append(p.name).append("=")

            val value = p.value
            if (needsQuotes(value)) {
                str.append(quote(value))
            } else {
                str.append(value)
            }
        }

        return str.toString()
    }

    private fun needsQuotes(value: String): Boolean {
        // An empty value is always quoted.
        if (value.isEmpty()) {
            return true
        }

        // A value that is already one complete quoted literal is kept as is. Any other value with
        // a separator is quoted.
        if (!isQuoted(value) && value.any { HeaderSeparators.chars.contains(it) }) {
            return true
        }

        return false
    }

    private fun isQuoted(value: String): Boolean {
        if (value.length < 2 || value.first() != '"' || value.last() != '"') {
            return false
        }

        var i = 1
        while (true) {
            // This finds the next quote after the opening one. The closing quote at the end is
            // always found, so the index is never -1.
            i = value.indexOf('"', i)
            if (i == value.lastIndex) {
                // Last character closes the literal
                return true
            }

            // Check if we have an odd sequence of backslashes right before this ". In this case it is escaped so the
            // literal is not closed yet.
            var bss = 0
            var b = i - 1
            // This stops at the opening quote at the latest, so b never goes below 0.
            while (value[b] == '\\') {
                bss++
                b--
            }

            // `"a"b"` returns false here. In `"a\"b"` the quote after one backslash is escaped, so
            // the scan goes on.
            if (bss % 2 == 0) {
                // even number of backslashes means we have end of string
                return false
            }

            i++
            if (i >= value.length) {
                // Comparison over, but we found neither an unescaped " except at the end nor an end of the value
                return true
            }
        }
    }

    private fun quote(value: String): String {
        val sb = StringBuilder()

        sb.append("\"")

        for (char in value) {
            // Inside the quotes, backslash, quote, newline, carriage return and tab are written
            // escaped.
            when (char) {
                '\\' -> sb.append("\\\\")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                '"' -> sb.append("\\\"")
                else -> sb.append(char)
            }
        }

        sb.append("\"")

        return sb.toString()
    }
}
