/*
 * Describes an array of a primitive descriptor, named as the primitive's arrayName followed by
 * "Array".
 */
package app.core

class PrimitiveArrayType(primitive: SerialDescriptor2) : SerialDescriptorBase(primitive) {

    override val arrayName = "${primitive.arrayName}Array"

}
