/*
 * Holds the canonical Java class names of two target classes.
 */
package app.core

internal object ClassNames {

    val firstCanonicalName: String = FirstTarget::class.java.canonicalName

    val secondCanonicalName: String = SecondTarget::class.java.canonicalName
}
