/*
 * Exposes a shared instance in INSTANCE, created when the class initializes.
 */
package app.core;

public final class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
