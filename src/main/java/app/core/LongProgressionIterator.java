/*
 * Steps a long from start by step up to end; end must be start plus a whole number of steps,
 * because only an exact match with end stops it.
 */
package app.core;

import java.util.NoSuchElementException;

public final class LongProgressionIterator extends LongIterator {

    public final long step;
    public final long end;

    public boolean hasNextValue;
    public long nextValue;

    public LongProgressionIterator(long start, long end, long step) {
        this.step = step;
        this.end = end;
        boolean hasNext = true;
        if (step > 0L ? start > end : start < end) {
            hasNext = false;
        }
        this.hasNextValue = hasNext;
        this.nextValue = !hasNext ? end : start;
    }

    @Override
    public boolean hasNext() {
        return hasNextValue;
    }

    @Override
    public long nextLong() {
        long value = nextValue;
        // E.g. start 1, end 7, step 3 yields 1, 4, 7; at 7 hasNextValue drops to false, and a
        // further call throws.
        if (value == end) {
            if (hasNextValue) {
                hasNextValue = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            nextValue = value + step;
        }
        return value;
    }
}
