/*
 * Pairs a NumericPattern with a map of string keys to integer lists, exposed as a MutableMap.
 */
package app.core

class IndexedExpression(
    val expression: NumericPattern,
    indexes: LinkedHashMap<String, List<Int>>
) {
    val indexes: MutableMap<String, List<Int>>
    init {
        this.indexes = indexes
    }
}
