package app.core;

import java.util.concurrent.atomic.AtomicInteger;

/** Ids that are unique in this process, e.g. for notifications. */
public final class IdGenerator {
    private static final AtomicInteger NEXT = new AtomicInteger(1000);

    private IdGenerator() {
    }

    public static int nextId() {
        return NEXT.getAndIncrement();
    }
}
