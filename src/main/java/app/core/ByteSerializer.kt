/*
 * Byte serializer named kotlin.Byte with the byte kind, passing values straight to the encoder and
 * decoder.
 */
package app.core

object ByteSerializer : d22<Byte> {
    override val descriptor: fw3 =
        jb3("kotlin.Byte", SerialKinds.ByteKind)

    override fun serialize(encoder: zr0, value: Byte) = encoder.l(value)
    override fun deserialize(decoder: qb0): Byte =
        decoder.E()

}
