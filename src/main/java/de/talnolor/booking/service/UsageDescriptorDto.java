/*
 * Wraps one generic booking-state properties value and converts it with kotlinx.serialization
 * through a $serializer that is built for each properties serializer rather than held as a
 * singleton. Companion.serializer(typeSerial0) creates that serializer. It then uses the given
 * serializer for the single "properties" element when decoding, encoding, and reporting
 * type-parameter and child serializers. An absent properties value decodes to null, and a null one
 * is written only when the output asks for defaults.
 */
package de.talnolor.booking.service;

import app.common.util.Coroutines;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class UsageDescriptorDto<T extends BookingStateProperties> {
	public static final Companion Companion = new Companion(null);
	public final T properties;

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Each call builds a new $serializer with its own descriptor, and checkNotNullParameter
		 * rejects a null element serializer.
		 */
		public final <T0 extends BookingStateProperties> KSerializer<UsageDescriptorDto<T0>> serializer(KSerializer<T0> kSerializer) {
			Intrinsics.checkNotNullParameter(kSerializer, "typeSerial0");
			return new $serializer(kSerializer);
		}
	}

	// Bit 0 of mask tells whether the properties were read; otherwise they stay null.
	public UsageDescriptorDto(int mask, BookingStateProperties bookingStateProperties) {
		// The cast to T is unchecked, so the value has to come from a serializer for T; mask 0
		// leaves properties null.
		if ((mask & 1) != 0) {
			this.properties = (T) bookingStateProperties;
		} else {
			this.properties = null;
		}
	}

	public boolean equals(Object obj) {
		if (this != obj) {
			// Any UsageDescriptorDto with an equal properties value counts as equal, whatever its
			// type argument.
			return (obj instanceof UsageDescriptorDto) && Intrinsics.areEqual(this.properties, ((UsageDescriptorDto) obj).properties);
		}
		return true;
	}

	public int hashCode() {
		T properties = this.properties;
		// The hash is that of properties alone, or 0 when it is null, which matches equals
		// comparing only properties.
		return properties != null ? properties.hashCode() : 0;
	}

	public String toString() {
		return "UsageDescriptorDto(properties=" + this.properties + ")";
	}

	public UsageDescriptorDto() {
		this.properties = null;
	}

	public static final class $serializer<T extends BookingStateProperties> implements GeneratedSerializer<UsageDescriptorDto<? extends T>> {
		private KSerializer typeSerial0;
		private SerialDescriptor $$serialDesc;

		private $serializer() {
		}

		public $serializer(KSerializer<T> kSerializer) {
			Intrinsics.checkNotNullParameter(kSerializer, "typeSerial0");
			this.typeSerial0 = kSerializer;
			// The descriptor name is the same for every type argument, and its one element is
			// optional so properties may be missing from the input.
			PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.UsageDescriptorDto", this, 1);
			serialDesc.addElement("properties", true);
			$$serialDesc = serialDesc;
		}

		@Override
		public KSerializer<?>[] typeParametersSerializers() {
			// Reports the properties serializer given at construction as the only type-parameter
			// serializer.
			return new KSerializer[]{this.typeSerial0};
		}

		@Override
		public UsageDescriptorDto<T> deserialize(Decoder decoder) {
			int mask;
			Object properties;
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			SerialDescriptor descriptor = getDescriptor();
			CompositeDecoder input = decoder.beginStructure(descriptor);
			if (input.decodeSequentially()) {
				properties = input.decodeNullableSerializableElement(descriptor, 0, this.typeSerial0, null);
				mask = Integer.MAX_VALUE;
			} else {
				mask = 0;
				Object readProperties = null;
				boolean reading = true;
				while (reading) {
					// Only index 0 is known and -1 ends the loop. Each read sets mask to 1 rather
					// than OR-ing it in, which gives the same result with a single element.
					int index = input.decodeElementIndex(descriptor);
					if (index == -1) {
						reading = false;
					} else {
						if (index != 0) {
							throw new UnknownFieldException(index);
						}
						readProperties = input.decodeNullableSerializableElement(descriptor, 0, this.typeSerial0, readProperties);
						mask = 1;
					}
				}
				properties = readProperties;
			}
			input.endStructure(descriptor);
			return new UsageDescriptorDto<>(mask, (BookingStateProperties) properties);
		}

		@Override
		public SerialDescriptor getDescriptor() {
			return $$serialDesc;
		}

		@Override
		public void serialize(Encoder encoder, UsageDescriptorDto<? extends T> usageDescriptorDto) {
			Intrinsics.checkNotNullParameter(encoder, "encoder");
			Intrinsics.checkNotNullParameter(usageDescriptorDto, "value");
			SerialDescriptor serialDescriptor = $$serialDesc;
			CompositeEncoder output = encoder.beginStructure(serialDescriptor);
			KSerializer kSerializer = this.typeSerial0;
			Intrinsics.checkNotNullParameter(usageDescriptorDto, "self");
			Intrinsics.checkNotNullParameter(output, "output");
			Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
			Intrinsics.checkNotNullParameter(kSerializer, "typeSerial0");
			// properties is written with the serializer held in typeSerial0, and only when it is
			// non-null or shouldEncodeElementDefault asks for index 0.
			if ((!Intrinsics.areEqual(usageDescriptorDto.properties, null)) || output.shouldEncodeElementDefault(serialDescriptor, 0)) {
				output.encodeNullableSerializableElement(serialDescriptor, 0, kSerializer, usageDescriptorDto.properties);
			}
			output.endStructure(serialDescriptor);
		}

		public UsageDescriptorDto<T> patch(Decoder decoder, UsageDescriptorDto<? extends T> usageDescriptorDto) {
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			Intrinsics.checkNotNullParameter(usageDescriptorDto, "old");
			Coroutines.patch(this, decoder, usageDescriptorDto);
			throw null;
		}

		@Override
		public KSerializer<?>[] childSerializers() {
			return new KSerializer[]{Coroutines.nullable(this.typeSerial0)};
		}
	}
}
