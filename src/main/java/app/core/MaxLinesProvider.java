/*
 * Supplies a maximum line count through a single getter.
 */
package app.core;

public interface MaxLinesProvider {
    int getMaxLines();
}
