/*
 * Abstract subclass of OptionsBase that adds no members of its own.
 */
package app.core;

public abstract class AbstractOptionsBase extends OptionsBase {
}
