/*
 * Pairs each element of the wrapped iterator with a zero-based index, failing if the index
 * overflows.
 */
package app.core

class IndexingIterator<T>(private val iterator: Iterator<T>) : Iterator<IndexedItem<T>> {
    private var index = 0
    override fun hasNext() = iterator.hasNext()
    override fun next() = IndexedItem(index++.also { if (it < 0) failIndexOverflow() }, iterator.next())
}
