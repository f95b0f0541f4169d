/*
 * Context element that puts a fixed value into a thread-local. transform sets that value and
 * returns whatever was there before, and submit writes a given value back. This means the value
 * returned by transform can later be passed to submit to restore the thread's earlier state.
 */
package app.core

class ThreadLocalContextElement<T>(
    value: Int?,
    private val threadLocal: ThreadLocal<T>
) : ValueTransformer<T> {
    @Suppress("UNCHECKED_CAST")
    private val value: T = value as T

    override val key: ScopeContext.Key<*> = ThreadLocalKey(threadLocal)

    override fun transform(context: ScopeContext): T {
        val oldState = threadLocal.get();
        threadLocal.set(value)
        return oldState;
    }

    override fun submit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        threadLocal.set(value as T)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <E : ScopeContext.Element> get(k: ScopeContext.Key<E>): E? =
        if (key == k) this as E else null

    /**
     * Folds over this single element only.
     */
    override fun <R> fold(initial: R, operation: BinaryFunction<R, ScopeContext.Element, R>): R {
        return operation.invoke(initial, this);
    }

    override fun minusKey(k: ScopeContext.Key<*>): ScopeContext {
        // Removing its own key leaves the empty context; any other key leaves this element
        // unchanged.
        return if (key == k) EmptyScopeContext else this
    }

    override fun toString(): String {
        val builder = StringBuilder();
        builder.append("ThreadLocal(value=");
        builder.append(value).append(", threadLocal = ").append(threadLocal).append(')');
        val something2 = builder.toString()
        return something2;
    }
    override fun plus(context: ScopeContext): ScopeContext {
        return super.plus(context)
    }

}
