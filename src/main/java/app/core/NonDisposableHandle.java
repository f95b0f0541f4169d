package app.core;

/**
 * Shared stateless handle: dispose does nothing, the parent is null and handleException returns
 * false for every throwable. It can stand wherever a handle is required but nothing needs
 * releasing.
 */
public final class NonDisposableHandle implements DisposableHandle, ChildHandle {
    public static final NonDisposableHandle instance = new NonDisposableHandle();

    @Override
    public final void dispose() {
    }

    @Override
    public final ParentJob getParent() {
        return null;
    }

    @Override
    public final boolean handleException(Throwable throwable) {
        return false;
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
