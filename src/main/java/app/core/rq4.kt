/*
 * Reads and writes pq4 values one short element at a time through the decoder and encoder.
 */
package app.core

// Primitive array serializer whose storage is a short array
class rq4 : gb3(sq4.a) {
    companion object {
        @JvmField
        val c = rq4()
    }

    override fun d(array: Any?): Int {
        val storage = (array as pq4).a
        return storage.size
    }

    override fun f(decoder: nx, index: Int, builder: Any?, checkIndex: Boolean) {
        val arrayBuilder = builder as qq4
        // Each decoded element is appended at the builder's position b, which then advances by
        // one; index only selects which element to read.
        val value = decoder.D(b, index).F()
        eb3.c(arrayBuilder)
        arrayBuilder.a[arrayBuilder.b++] = value
    }

    override fun g(array: Any?): Any = qq4((array as pq4).a)

    override fun j(): Any = pq4(ShortArray(0))

    override fun k(encoder: ox, array: Any?, size: Int) {
        val content = (array as pq4).a
        // Only the first size elements are written, not the whole storage.
        for (i in 0 until size)
            encoder.h(b, i).j(content[i])
    }
}
