/*
 * Supplies HashMap operations to its superclass: a creates an empty HashMap, c iterates entries, d
 * gives the size, g copies into a new HashMap and h casts.
 */
package app.core

class qh1<K, V> : aj2 {

    override val descriptor: fw3

    /**
     * Returns twice the entry count, so a map of 3 entries gives 6.
     */
    override fun b(o: Any?): Int {
        val map = o as HashMap<*, *>
        return map.size * 2
    }

    override fun a(): Any {
        return HashMap<Any?, Any?>()
    }

    override fun c(o: Any?): Iterator<Any> {
        val map = o as Map<*, *>
        return map.entries.iterator()
    }

    override fun d(p1: Any?): Int {
        val map = p1 as Map<*, *>
        return map.size
    }

    override fun g(p1: Any?): Any {
        return HashMap(p1 as Map<Any?, Any?>)
    }

    override fun h(p1: Any?): Any {
        return p1 as HashMap<*, *>
    }

    constructor(kSerializer: d22<Any?>, vSerializer: d22<Any?>) : super(
        kSerializer,
        vSerializer
    ) {
        descriptor = ph1(kSerializer.descriptor, vSerializer.descriptor)
    }
}
