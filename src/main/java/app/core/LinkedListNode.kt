/*
 * Base node of a doubly linked list whose next and prev links are volatile and can be updated
 * atomically through field updaters. A next link holding the CLOSED marker counts as having no
 * successor. Subclasses decide when a node counts as removed, and unlink splices the node out by
 * linking its nearest live neighbours.
 */
package app.core

import haf.ConfigFlagsLibraryInternals
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public abstract class LinkedListNode<N : LinkedListNode<N>>(prev: N?) {
    @Volatile
    private var _next: Any? = null

    @Volatile
    private var _prev: Any? = prev

    public abstract val isRemoved: Boolean

    companion object {
        @JvmField
        public val nextUpdater: AtomicReferenceFieldUpdater<LinkedListNode<*>, Any>
        @JvmField
        public val prevUpdater: AtomicReferenceFieldUpdater<LinkedListNode<*>, Any>

        init {
            nextUpdater = AtomicReferenceFieldUpdater.newUpdater(
                LinkedListNode::class.java,
                Any::class.java,
                "_next"
            )
            prevUpdater = AtomicReferenceFieldUpdater.newUpdater(
                LinkedListNode::class.java,
                Any::class.java,
                "_prev"
            )
        }

        @JvmStatic
        public fun nextOf(node: NodeReference): Any? {
            return (node as LinkedListNode<*>)._next
        }
    }

    public final fun isTail(): Boolean {
        val next = _next
        // True when the next link is null or the CLOSED marker.
        return (if (next === ConfigFlagsLibraryInternals.CLOSED) null else next as LinkedListNode<*>?) == null
    }

    public final fun unlink() {
        var prev: LinkedListNode<*>?
        var next: LinkedListNode<*>
        do {
            // skip removed predecessors
            prev = this._prev as LinkedListNode<*>?
            while (prev != null && prev.isRemoved) {
                prev = prev._prev as LinkedListNode<*>?
            }
            // skip removed successors
            var following = this._next
            // unlink needs a live successor. A null or CLOSED link on this node or on a removed
            // successor makes the !! throw NullPointerException.
            next = (if (following === ConfigFlagsLibraryInternals.CLOSED) null else following as LinkedListNode<*>?)!!
            while (next.isRemoved) {
                following = next._next
                next = (if (following === ConfigFlagsLibraryInternals.CLOSED) null else following as LinkedListNode<*>?)!!
            }
            next._prev = prev
            if (prev != null) {
                prev._next = next
            }
        } while (next.isRemoved || prev != null && prev.isRemoved)
    }
}
