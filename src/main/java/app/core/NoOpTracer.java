/*
 * Shared tracer whose start, stop, flush and close all do nothing; it passes a fixed tag to the
 * base.
 */
package app.core;

public final class NoOpTracer extends AbstractTracer {
    public static final NoOpTracer INSTANCE = new NoOpTracer();

    public NoOpTracer() {
        super("unusedTag");
    }

    @Override
    public final void start(long j) {
    }

    @Override
    public final void stop(long j) {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void close() {
    }
}
