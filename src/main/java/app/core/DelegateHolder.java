/*
 * Interface for objects that expose a Delegate through a single getter.
 */
package app.core;

public interface DelegateHolder {
  Delegate getDelegate();
}
