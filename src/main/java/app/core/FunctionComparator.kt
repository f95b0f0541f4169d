/*
 * Adapts a two-argument function into a Comparator by casting its result to Number and truncating
 * with toInt.
 */
package app.core

class FunctionComparator(@JvmField val compareFunction: BinaryFunction<Any?, Any?, Any?>) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        return (compareFunction.invoke(first, second) as Number).toInt()
    }
}
