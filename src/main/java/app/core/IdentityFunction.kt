/*
 * Function value that returns its argument unchanged, null included.
 */
package app.core

val IdentityFunction: (Any?) -> Any? = { it }
