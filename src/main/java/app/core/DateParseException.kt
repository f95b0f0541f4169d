/*
 * Signals a failed date parse, quoting the input string and the reason.
 */
package app.core

class DateParseException(data: String, reason: String) : IllegalStateException("Failed to parse date string: \"$data\". Reason: \"$reason\"") {
}
