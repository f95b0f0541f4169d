/*
 * Cloneable marker type whose nested factory builds an hk3 from an mm3.
 */
package app.core;

public interface Duplicable extends Cloneable {

    interface Factory {
        hk3 create(mm3 manager);
    }
}
