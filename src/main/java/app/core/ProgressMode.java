/*
 * Three progress modes, OFF, ALL and KEY, in that ordinal order.
 */
package app.core;

public enum ProgressMode {
    OFF,
    ALL,
    KEY
}
