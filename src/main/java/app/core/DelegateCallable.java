/*
 * Callable that delegates to a ResultSupplier; the variant number is stored, but both switch
 * branches do nothing, so call always returns supplier.get().
 */
package app.core;

import java.util.concurrent.Callable;

public final class DelegateCallable implements Callable {
    public final int variant;
    public final ResultSupplier supplier;

    public DelegateCallable(ResultSupplier resultSupplier, int i) {
        this.variant = i;
        this.supplier = resultSupplier;
    }

    @Override
    public final Object call() {
        switch (this.variant) {
            case 0:
                break;
            default:
                break;
        }
        return this.supplier.get();
    }
}
