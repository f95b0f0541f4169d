/*
 * Coroutine scope that wraps the single ScopeContext given at construction and returns it
 * unchanged from getCoroutineContext.
 */
package app.core;

public final class ContextScope implements CoroutineScope {
    public final ScopeContext coroutineContext;

    public ContextScope(ScopeContext coroutineContext) {

        this.coroutineContext = coroutineContext;
    }

    @Override
    public ScopeContext getCoroutineContext() {
        return this.coroutineContext;
    }

    @Override
    public String toString() {
        // Renders as CoroutineScope(coroutineContext=X), where X is the context's own toString
        // output.
        StringBuilder sb = new StringBuilder();
        sb.append("CoroutineScope(coroutineContext=");
        sb.append(getCoroutineContext());
        sb.append(')');
        return sb.toString();
    }
}
