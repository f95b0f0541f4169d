/*
 * Property description adding const and lateinit flags, with a setter-based accessor.
 */
package app.core;

public interface PropertyInfo<V> extends BaseProperty<V> {
    boolean isConst();

    boolean isLateinit();

    public interface Accessor<V> extends Setter<V> {
    }
}
