/*
 * Final class declaring no fields or methods beyond its implicit constructor.
 */
package app.core;

public final class ReservedPlaceholder {
}
