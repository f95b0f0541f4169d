@file:JvmName("Coroutines")

package app.common.util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.Decoder

/** The serializer that also reads and writes null. */
fun <T : Any> nullable(serializer: KSerializer<T>): KSerializer<T?> = serializer.nullable

/** Updating a value read before is not supported by the booking DTOs' serializers. */
fun patch(serializer: KSerializer<*>, decoder: Decoder, old: Any?): Nothing =
    throw UnsupportedOperationException("Not supported by ${serializer.descriptor.serialName}")
