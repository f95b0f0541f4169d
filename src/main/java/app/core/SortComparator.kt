/*
 * Orders values either with a supplied two-argument function or, for any other kind, by a fixed
 * three-level rank taken from each SortableItem's itemClass.
 */
package app.core

import android.media.MediaCodec

class SortComparator(val target: Any, val kind: Int) : Comparator<Any?> {
    override fun compare(left: Any?, right: Any?): Int {
        return when (kind) {
            // Kinds 0 and 1 behave the same: the function's numeric result is truncated to Int, so
            // 0.7 becomes 0 and the two values count as equal.
            0 -> ((target as BinaryFunction).invoke(left, right) as Number).toInt()
            1 -> ((target as BinaryFunction).invoke(left, right) as Number).toInt()
            else -> {
                val helper = target as ComparatorHelper
                val leftItem = left as SortableItem
                val rightItem = right as SortableItem
                // items of these classes rank highest, those of androidx.camera.core.n lowest
                when (leftItem.itemClass) {
                    MediaCodec::class.java,
                    androidx.camera.core.t::class.java -> 2
                    androidx.camera.core.n::class.java -> 0
                    else -> 1
                } - when (rightItem.itemClass) {
                    MediaCodec::class.java,
                    androidx.camera.core.t::class.java -> 2
                    androidx.camera.core.n::class.java -> 0
                    else -> 1
                }
            }
        }
    }
}
