package app.core;

import javax.annotation.Nullable;

/**
 * A collection of unused segments.
 * This pool is a thread-safe static singleton.
 */
public final class SegmentPool {
    /**
     * The maximum number of bytes to pool.
     */
    static final long MAX_SIZE = 64 * 1024; // 64 KiB.

    /**
     * Singly-linked list of segments.
     */
    @Nullable
    public static Segment head;

    /**
     * Total bytes in this pool, 8192 bytes per segment.
     */
    public static long pooledBytes;

    /**
     * Returns an empty segment (limit == pos == 0). Allocates new memory if necessary.
     */
    public static Segment obtain() {
        synchronized (SegmentPool.class) {
            if (head != null) { // Take a segment from the pool.
                Segment result = head;
                // Unlink the head and clear its next pointer so the caller receives a detached
                // segment.
                head = result.next;
                result.next = null;
                // Every pooled segment counts as 8192 bytes.
                pooledBytes -= 8192L;
                return result;
            }
        }

        // Allocation happens outside the lock.
        return new Segment(); // Pool is empty. Allocate memory.
    }

    /**
     * Release a segment to supply segments to future {@link #obtain()} calls.
     */
    public static void recycle(Segment segment) {
        // Only fully unlinked segments may come back.
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        if (segment.shared) return; // This segment cannot be recycled.
        synchronized (SegmentPool.class) {
            // With MAX_SIZE 65536 the pool keeps at most 8 segments; extra ones are simply not
            // pooled.
            if (pooledBytes + 8192L > MAX_SIZE) return; // Pool is full.
            pooledBytes += 8192L;
            segment.next = head;
            // Reset so obtain() hands out an empty segment.
            segment.pos = segment.limit = 0;
            head = segment;
        }
    }
}
