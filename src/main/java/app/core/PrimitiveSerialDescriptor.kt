/*
 * Describes a primitive serial type by name and kind: it is not nullable, not inline, and has no
 * annotations and zero elements. Every element accessor throws IllegalStateException through
 * error, so callers must check elementsCount first. For example, the name "kotlin.Int" prints as
 * "PrimitiveDescriptor(kotlin.Int)".
 */
package app.core

class PrimitiveSerialDescriptor(override val serialName: String, override val kind: PrimitiveKind2) : SerialDescriptor2 {
    override val isNullable: Boolean get() = false
    override val annotations: List<Annotation> = emptyList()
    override val elementsCount: Int get() = 0
    override fun isElementOptional(index: Int): Boolean = error("Primitive descriptor does not have elements")
    override val isInline: Boolean get() = false
    override fun getElementAnnotations(index: Int): List<Annotation> = error("Primitive descriptor does not have elements")
    override fun getElementDescriptor(index: Int): SerialDescriptor2 = error("Primitive descriptor does not have elements")
    override fun getElementIndex(name: String): Int = error("Primitive descriptor does not have elements")
    override fun getElementName(index: Int): String = error("Primitive descriptor does not have elements")
    override fun toString(): String = "PrimitiveDescriptor($serialName)"
}
