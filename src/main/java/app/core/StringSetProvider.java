/*
 * Interface for sources that supply a set of name strings.
 */
package app.core;

import java.util.Set;

public interface StringSetProvider {

  Set<String> getNames();
}
