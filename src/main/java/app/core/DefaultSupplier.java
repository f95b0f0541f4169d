/*
 * Supplies a new ElapsedRealtimeClock on each get call; Holder creates the shared supplier on its
 * first use.
 */
package app.core;

public final class DefaultSupplier implements SupplierInterface {

    public static final class Holder {
        public static final DefaultSupplier INSTANCE = new DefaultSupplier();
    }

    @Override
    public final Object get() {
        return new ElapsedRealtimeClock();
    }


}
