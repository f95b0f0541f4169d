package de.talnolor.booking.service;

import app.common.util.Coroutines;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import q.b.e;
import q.b.i;
import q.b.k.b;
import q.b.k.c;
import q.b.l.w_2;
import q.b.l.x0;

import w.t.c.f_2;
import w.t.c.j;

/**
 * Wraps booking-state properties of type T. Its serializer must be built with a serializer for T,
 * so there is no single shared instance.
 */
@e
public final class UsageDescriptorDto<T extends BookingStateProperties> {
	public static final Companion Companion = new Companion(null);
	public final T properties;

	public static final class Companion {
		public Companion() {
		}

		public Companion(f_2 marker) {
			this();
		}

		/**
		 * Each call creates a new serializer with its own descriptor.
		 */
		public final <T0 extends BookingStateProperties> KSerializer<UsageDescriptorDto<T0>> serializer(KSerializer<T0> kSerializer) {
			j.e(kSerializer, "typeSerial0");
			return new $serializer(kSerializer);
		}
	}

	// Bit 0 of mask tells whether the properties were read; otherwise they stay null.
	public UsageDescriptorDto(int mask, BookingStateProperties bookingStateProperties) {
		if ((mask & 1) != 0) {
			// The cast to T is unchecked. A value of the wrong subtype only fails later, where it
			// is used as T.
			this.properties = (T) bookingStateProperties;
		} else {
			this.properties = null;
		}
	}

	public boolean equals(Object obj) {
		if (this != obj) {
			// instanceof cannot see the type argument, so descriptors with different T are
			// compared by their properties alone.
			return (obj instanceof UsageDescriptorDto) && j.a(this.properties, ((UsageDescriptorDto) obj).properties);
		}
		return true;
	}

	public int hashCode() {
		T properties = this.properties;
		return properties != null ? properties.hashCode() : 0;
	}

	public String toString() {
		return "UsageDescriptorDto(properties=" + this.properties + ")";
	}

	public UsageDescriptorDto() {
		this.properties = null;
	}

	public static final class $serializer<T extends BookingStateProperties> implements w_2<UsageDescriptorDto<? extends T>> {
		private KSerializer typeSerial0;
		private SerialDescriptor $$serialDesc;

		private $serializer() {
		}

		public $serializer(KSerializer<T> kSerializer) {
			j.e(kSerializer, "typeSerial0");
			this.typeSerial0 = kSerializer;
			// The single property sits at index 0, and this descriptor belongs to this serializer
			// instance.
			x0 serialDesc = new x0("de.talnolor.booking.service.UsageDescriptorDto", this, 1);
			serialDesc.h("properties", true);
			$$serialDesc = serialDesc;
		}

		@Override
		public KSerializer<?>[] typeParametersSerializers() {
			return new KSerializer[]{this.typeSerial0};
		}

		@Override
		public UsageDescriptorDto<T> deserialize(Decoder decoder) {
			int mask;
			Object properties;
			j.e(decoder, "decoder");
			SerialDescriptor descriptor = getDescriptor();
			b input = decoder.a(descriptor);
			if (input.q()) {
				properties = input.x(descriptor, 0, this.typeSerial0);
				mask = Integer.MAX_VALUE;
			} else {
				mask = 0;
				Object readProperties = null;
				boolean reading = true;
				while (reading) {
					int index = input.p(descriptor);
					if (index == -1) {
						reading = false;
					} else {
						if (index != 0) {
							throw new i(index);
						}
						readProperties = input.l(descriptor, 0, this.typeSerial0, readProperties);
						// Plain assignment is enough here because bit 0 is the only bit in use.
						mask = 1;
					}
				}
				properties = readProperties;
			}
			input.b(descriptor);
			return new UsageDescriptorDto<>(mask, (BookingStateProperties) properties);
		}

		@Override
		public SerialDescriptor getDescriptor() {
			return $$serialDesc;
		}

		@Override
		public void serialize(Encoder encoder, UsageDescriptorDto<? extends T> usageDescriptorDto) {
			j.e(encoder, "encoder");
			j.e(usageDescriptorDto, "value");
			SerialDescriptor serialDescriptor = $$serialDesc;
			c output = encoder.a(serialDescriptor);
			KSerializer kSerializer = this.typeSerial0;
			j.e(usageDescriptorDto, "self");
			j.e(output, "output");
			j.e(serialDescriptor, "serialDesc");
			j.e(kSerializer, "typeSerial0");
			// Non-null properties are always written. A null is written only when output.o returns
			// true for index 0.
			if ((!j.a(usageDescriptorDto.properties, null)) || output.o(serialDescriptor, 0)) {
				output.l(serialDescriptor, 0, kSerializer, usageDescriptorDto.properties);
			}
			output.b(serialDescriptor);
		}

		public UsageDescriptorDto<T> patch(Decoder decoder, UsageDescriptorDto<? extends T> usageDescriptorDto) {
			j.e(decoder, "decoder");
			j.e(usageDescriptorDto, "old");
			Coroutines.patch(this, decoder, usageDescriptorDto);
			throw null;
		}

		@Override
		public KSerializer<?>[] childSerializers() {
			return new KSerializer[]{Coroutines.nullable(this.typeSerial0)};
		}
	}
}
