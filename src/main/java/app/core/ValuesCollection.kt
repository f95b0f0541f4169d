/*
 * Mutable view over a BuilderMap's values: size, lookups and removals go straight to the map,
 * while adding throws.
 */
package app.core

class ValuesCollection<V>(private val backing: BuilderMap<*, V>) : AbstractMutableCollection<V>() {

    override val size: Int get() = backing.entryCount

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun contains(element: V): Boolean = backing.containsValue(element)

    override fun add(element: V): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()

    override fun remove(element: V): Boolean {
        backing.checkIsMutable()
        // Scans the slots downward from usedLength-1, skipping those whose presence entry is
        // negative, and removes only the first match found, which is the one at the highest index.
        var index = backing.usedLength
        var found = -1
        while (--index >= 0) {
            if (backing.presenceArray[index] < 0) continue
            if (backing.valuesArray!![index] == element) {
                found = index
                break
            }
        }
        if (found < 0) return false
        backing.removeEntryAt(found)
        return true
    }

    override fun removeAll(elements: Collection<V>): Boolean {
        // checkIsMutable runs before the inherited iteration, even when no element would match.
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    override fun clear() = backing.clear()

    override fun iterator(): MutableIterator<V> = BuilderMap.ValuesIterator(backing)
}
