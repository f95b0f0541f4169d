package app.core

/**
 * Keeps one bit per element of [descriptor]; bits of elements that do not exist are set.
 */
class BitmaskState(
    val descriptor: ElementsDescriptor,
    readIfAbsent: JsonTreeDecoder.AbsentElementCheck
) {
    val readIfAbsent: (ElementsDescriptor, Int) -> Boolean = readIfAbsent

    /* mask0 holds the bits of the first 64 elements, words those of any further elements */
    var mask0: Long
    val words: LongArray

    init {
        val n = descriptor.elementsCount
        if (n <= 64) {
            // Optimized case of short descriptors, no extra allocations, use single Long as a bit mask
            mask0 = if (n != 64) -1L shl n else 0L // set non-existent bits
            words = EMPTY_WORDS
        } else {
            mask0 = 0L
            // Allocate ((n - 1) / 64) longs
            // i.e. 65-128 -> 1 long, 129-192 -> 2 longs, etc
            words = LongArray(((n - 1) ushr 6))
            val lastWord = n and 0x3F // equivalent to (n % 64)
            if (lastWord != 0) {
                // shl takes n modulo 64 here; for n = 70 the single extra word gets bits 6-63 set,
                // marking elements 70-127 as non-existent.
                words[words.size - 1] = -1L shl n // set non-existing bits
            }
        }
    }

    companion object {
        // pre-allocated empty array for descriptors with <= 64 elements
        @JvmField
        val EMPTY_WORDS: LongArray = LongArray(0)
    }
}
