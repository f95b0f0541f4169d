/*
 * Open subclass of IteratorUtils that adds nothing and inherits all behavior.
 */
package app.core;

public class DefaultBaseConfig extends IteratorUtils {
}
