/*
 * Scope element that derives a value from a context and accepts submitted values.
 */
package app.core;

public interface ValueTransformer<S> extends ScopeContext.Element {
    S transform(ScopeContext scopeContext);

    void submit(Object value);
}
