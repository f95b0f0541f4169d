/*
 * Represents a taxi usage record of ten nullable values: timestamps, identifiers, provider, state,
 * a list of operations and a descriptor typed to taxi booking state. It converts the record to and
 * from a kotlinx.serialization format through the nested $serializer singleton. The descriptor
 * lists the ten elements in a fixed order that differs from the field declarations. The mask bits
 * of the mask constructor, the switch in deserialize, the write order in serialize, the
 * childSerializers array, equals, hashCode and toString all follow that index order. Decoding
 * tracks arrived elements in a bit mask so absent ones become null, and encoding drops null
 * elements unless the output asks for defaults.
 */
package de.talnolor.booking.service;

import app.common.util.Coroutines;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class TaxiUsageDto extends UsageDto {
	/**
	 * Companion.serializer() returns the shared $serializer.INSTANCE, so every caller gets the
	 * same serializer and descriptor.
	 */
	public static final Companion Companion = new Companion(null);
	public final String bookingId;
	public final String createdAt;
	/**
	 * Booking-state descriptor with taxi properties; getDescriptor returns it as the UsageDto
	 * override, and it sits at the last descriptor index.
	 */
	public final UsageDescriptorDto<TaxiBookingStateProperties> descriptor;
	public final String modifiedAt;
	public final List<UsageOperationDto> operations;
	public final String orderId;
	public final String provider;
	public final String state;
	public final String stateTimestamp;
	public final String customerUid;

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final KSerializer<TaxiUsageDto> serializer() {
			return $serializer.INSTANCE;
		}
	}

	// Each bit of mask tells whether the matching property was read; missing ones become null.
	public TaxiUsageDto(int mask, String createdAt, String modifiedAt, String orderId, String bookingId, String customerUid, String provider, List operations, String stateTimestamp, String state, UsageDescriptorDto usageDescriptorDto) {
		// Mask values double along the descriptor order: 1 createdAt, 2 modifiedAt, 4 orderId, 8
		// bookingId, 16 customerUid, 32 provider, 64 operations, 128 stateTimestamp, 256 state,
		// 512 descriptor. For example, mask 9 (1+8) keeps createdAt and bookingId and nulls the
		// other eight.
		if ((mask & 1) != 0) {
			this.createdAt = createdAt;
		} else {
			this.createdAt = null;
		}
		if ((mask & 2) != 0) {
			this.modifiedAt = modifiedAt;
		} else {
			this.modifiedAt = null;
		}
		if ((mask & 4) != 0) {
			this.orderId = orderId;
		} else {
			this.orderId = null;
		}
		if ((mask & 8) != 0) {
			this.bookingId = bookingId;
		} else {
			this.bookingId = null;
		}
		if ((mask & 16) != 0) {
			this.customerUid = customerUid;
		} else {
			this.customerUid = null;
		}
		if ((mask & 32) != 0) {
			this.provider = provider;
		} else {
			this.provider = null;
		}
		if ((mask & 64) != 0) {
			this.operations = operations;
		} else {
			this.operations = null;
		}
		if ((mask & 128) != 0) {
			this.stateTimestamp = stateTimestamp;
		} else {
			this.stateTimestamp = null;
		}
		if ((mask & 256) != 0) {
			this.state = state;
		} else {
			this.state = null;
		}
		if ((mask & 512) != 0) {
			this.descriptor = usageDescriptorDto;
		} else {
			this.descriptor = null;
		}
	}

	@Override // de.talnolor.booking.service.UsageDto
	public UsageDescriptorDto<TaxiBookingStateProperties> getDescriptor() {
		return this.descriptor;
	}

	public boolean equals(Object obj) {
		if (this != obj) {
			// Requires the other object to be a TaxiUsageDto and compares all ten fields in
			// descriptor order; two null values count as equal.
			return (obj instanceof TaxiUsageDto) && Intrinsics.areEqual(this.createdAt, ((TaxiUsageDto) obj).createdAt) && Intrinsics.areEqual(this.modifiedAt, ((TaxiUsageDto) obj).modifiedAt) && Intrinsics.areEqual(this.orderId, ((TaxiUsageDto) obj).orderId) && Intrinsics.areEqual(this.bookingId, ((TaxiUsageDto) obj).bookingId) && Intrinsics.areEqual(this.customerUid, ((TaxiUsageDto) obj).customerUid) && Intrinsics.areEqual(this.provider, ((TaxiUsageDto) obj).provider) && Intrinsics.areEqual(this.operations, ((TaxiUsageDto) obj).operations) && Intrinsics.areEqual(this.stateTimestamp, ((TaxiUsageDto) obj).stateTimestamp) && Intrinsics.areEqual(this.state, ((TaxiUsageDto) obj).state) && Intrinsics.areEqual(this.descriptor, ((TaxiUsageDto) obj).descriptor);
		}
		return true;
	}

	public int hashCode() {
		String createdAt = this.createdAt;
		// Folds the ten field hashes in descriptor order, counting null as 0 and multiplying the
		// running result by 31 before the next field is added. For example, if only state is set
		// with hash 1 the result is 31, and if only descriptor is set with hash 5 it is 5. Int
		// arithmetic wraps on overflow.
		int result = (createdAt != null ? createdAt.hashCode() : 0) * 31;
		String modifiedAt = this.modifiedAt;
		result = (result + (modifiedAt != null ? modifiedAt.hashCode() : 0)) * 31;
		String orderId = this.orderId;
		result = (result + (orderId != null ? orderId.hashCode() : 0)) * 31;
		String bookingId = this.bookingId;
		result = (result + (bookingId != null ? bookingId.hashCode() : 0)) * 31;
		String customerUid = this.customerUid;
		result = (result + (customerUid != null ? customerUid.hashCode() : 0)) * 31;
		String provider = this.provider;
		result = (result + (provider != null ? provider.hashCode() : 0)) * 31;
		List<UsageOperationDto> list = this.operations;
		result = (result + (list != null ? list.hashCode() : 0)) * 31;
		String stateTimestamp = this.stateTimestamp;
		result = (result + (stateTimestamp != null ? stateTimestamp.hashCode() : 0)) * 31;
		String state = this.state;
		result = (result + (state != null ? state.hashCode() : 0)) * 31;
		UsageDescriptorDto<TaxiBookingStateProperties> usageDescriptorDto = this.descriptor;
		return result + (usageDescriptorDto != null ? usageDescriptorDto.hashCode() : 0);
	}

	public String toString() {
		return "TaxiUsageDto(createdAt=" + this.createdAt + ", modifiedAt=" + this.modifiedAt + ", orderId=" + this.orderId + ", bookingId=" + this.bookingId + ", customerUid=" + this.customerUid + ", provider=" + this.provider + ", operations=" + this.operations + ", stateTimestamp=" + this.stateTimestamp + ", state=" + this.state + ", descriptor=" + this.descriptor + ")";
	}

	/**
	 * Sets every field to null, which is the same result as the mask constructor with mask 0.
	 */
	public TaxiUsageDto() {
		this.createdAt = null;
		this.modifiedAt = null;
		this.orderId = null;
		this.bookingId = null;
		this.customerUid = null;
		this.provider = null;
		this.operations = null;
		this.stateTimestamp = null;
		this.state = null;
		this.descriptor = null;
	}

	public static final class $serializer implements GeneratedSerializer<TaxiUsageDto> {
		public static final $serializer INSTANCE;
		private static final SerialDescriptor $$serialDesc;

		private $serializer() {
		}

		static {
			// INSTANCE is created first because the descriptor takes the serializer instance. All
			// ten elements are added as optional, in the index order that the rest of the class
			// relies on.
			$serializer instance = new $serializer();
			INSTANCE = instance;
			PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.TaxiUsageDto", instance, 10);
			serialDesc.addElement("createdAt", true);
			serialDesc.addElement("modifiedAt", true);
			serialDesc.addElement("orderId", true);
			serialDesc.addElement("bookingId", true);
			serialDesc.addElement("customerUid", true);
			serialDesc.addElement("provider", true);
			serialDesc.addElement("operations", true);
			serialDesc.addElement("stateTimestamp", true);
			serialDesc.addElement("state", true);
			serialDesc.addElement("descriptor", true);
			$$serialDesc = serialDesc;
		}

		@Override
		public KSerializer<?>[] typeParametersSerializers() {
			return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
		}

		@Override
		public TaxiUsageDto deserialize(Decoder decoder) {
			int mask;
			String createdAt;
			String modifiedAt;
			String orderId;
			String bookingId;
			String customerUid;
			String provider;
			List operations;
			String stateTimestamp;
			String state;
			UsageDescriptorDto usageDescriptor;
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			SerialDescriptor descriptor = getDescriptor();
			CompositeDecoder input = decoder.beginStructure(descriptor);
			// With sequential decoding, all ten elements are read in index order. The eight
			// strings share one StringSerializer, operations uses an ArrayListSerializer of
			// UsageOperationDto, and descriptor uses a UsageDescriptorDto serializer built for
			// TaxiBookingStateProperties.
			if (input.decodeSequentially()) {
				StringSerializer stringSerializer = StringSerializer.INSTANCE;
				createdAt = input.decodeNullableSerializableElement(descriptor, 0, stringSerializer, null);
				modifiedAt = input.decodeNullableSerializableElement(descriptor, 1, stringSerializer, null);
				orderId = input.decodeNullableSerializableElement(descriptor, 2, stringSerializer, null);
				bookingId = input.decodeNullableSerializableElement(descriptor, 3, stringSerializer, null);
				customerUid = input.decodeNullableSerializableElement(descriptor, 4, stringSerializer, null);
				provider = input.decodeNullableSerializableElement(descriptor, 5, stringSerializer, null);
				operations = input.decodeNullableSerializableElement(descriptor, 6, new ArrayListSerializer<>(UsageOperationDto.Companion.serializer()), null);
				stateTimestamp = input.decodeNullableSerializableElement(descriptor, 7, stringSerializer, null);
				state = input.decodeNullableSerializableElement(descriptor, 8, stringSerializer, null);
				usageDescriptor = input.decodeNullableSerializableElement(descriptor, 9, new UsageDescriptorDto.$serializer<>(TaxiBookingStateProperties.Companion.serializer()), null);
				// Integer.MAX_VALUE has every low bit set, so each of the ten mask checks in the
				// constructor passes and all decoded values are kept.
				mask = Integer.MAX_VALUE;
			} else {
				// On the indexed path, every local starts null and the mask starts at 0, so an
				// element that never arrives stays null and its bit stays clear.
				createdAt = null;
				modifiedAt = null;
				orderId = null;
				bookingId = null;
				customerUid = null;
				provider = null;
				operations = null;
				stateTimestamp = null;
				state = null;
				usageDescriptor = null;
				mask = 0;
				boolean reading = true;
				while (reading) {
					// decodeElementIndex yields -1 at the end of the structure and otherwise the
					// index of the next element present. Each case decodes with the value read so
					// far as the previous value and ORs in its bit, so an element seen twice still
					// leaves a single bit set.
					int index = input.decodeElementIndex(descriptor);
					switch (index) {
						case -1:
							reading = false;
							break;
						case 0:
							createdAt = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, createdAt);
							mask |= 1;
							break;
						case 1:
							modifiedAt = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, modifiedAt);
							mask |= 2;
							break;
						case 2:
							orderId = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer.INSTANCE, orderId);
							mask |= 4;
							break;
						case 3:
							bookingId = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer.INSTANCE, bookingId);
							mask |= 8;
							break;
						case 4:
							customerUid = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer.INSTANCE, customerUid);
							mask |= 16;
							break;
						case 5:
							provider = input.decodeNullableSerializableElement(descriptor, 5, StringSerializer.INSTANCE, provider);
							mask |= 32;
							break;
						case 6:
							operations = input.decodeNullableSerializableElement(descriptor, 6, new ArrayListSerializer<>(UsageOperationDto.Companion.serializer()), operations);
							mask |= 64;
							break;
						case 7:
							stateTimestamp = input.decodeNullableSerializableElement(descriptor, 7, StringSerializer.INSTANCE, stateTimestamp);
							mask |= 128;
							break;
						case 8:
							state = input.decodeNullableSerializableElement(descriptor, 8, StringSerializer.INSTANCE, state);
							mask |= 256;
							break;
						case 9:
							usageDescriptor = input.decodeNullableSerializableElement(descriptor, 9, new UsageDescriptorDto.$serializer<>(TaxiBookingStateProperties.Companion.serializer()), usageDescriptor);
							mask |= 512;
							break;
						// Any index outside 0 to 9 aborts decoding with UnknownFieldException
						// before endStructure is reached.
						default:
							throw new UnknownFieldException(index);
					}
				}
			}
			// Closes the structure before the object is built. The arguments follow the mask
			// constructor's parameter order, which is descriptor index order, not field
			// declaration order.
			input.endStructure(descriptor);
			return new TaxiUsageDto(mask, createdAt, modifiedAt, orderId, bookingId, customerUid, provider, operations, stateTimestamp, state, usageDescriptor);
		}

		@Override
		public SerialDescriptor getDescriptor() {
			return $$serialDesc;
		}

		@Override
		public void serialize(Encoder encoder, TaxiUsageDto taxiUsageDto) {
			Intrinsics.checkNotNullParameter(encoder, "encoder");
			Intrinsics.checkNotNullParameter(taxiUsageDto, "value");
			SerialDescriptor serialDescriptor = $$serialDesc;
			CompositeEncoder output = encoder.beginStructure(serialDescriptor);
			// Each element is written only if it is non-null or if shouldEncodeElementDefault asks
			// for defaults at its index. For example, with output that omits defaults, a usage
			// with only orderId and state set writes just those two keys.
			if (!Intrinsics.areEqual(taxiUsageDto.createdAt, null) || output.shouldEncodeElementDefault(serialDescriptor, 0)) {
				output.encodeNullableSerializableElement(serialDescriptor, 0, StringSerializer.INSTANCE, taxiUsageDto.createdAt);
			}
			if (!Intrinsics.areEqual(taxiUsageDto.modifiedAt, null) || output.shouldEncodeElementDefault(serialDescriptor, 1)) {
				output.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, taxiUsageDto.modifiedAt);
			}
			if (!Intrinsics.areEqual(taxiUsageDto.orderId, null) || output.shouldEncodeElementDefault(serialDescriptor, 2)) {
				output.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, taxiUsageDto.orderId);
			}
			if (!Intrinsics.areEqual(taxiUsageDto.bookingId, null) || output.shouldEncodeElementDefault(serialDescriptor, 3)) {
				output.encodeNullableSerializableElement(serialDescriptor, 3, StringSerializer.INSTANCE, taxiUsageDto.bookingId);
			}
			if (!Intrinsics.areEqual(taxiUsageDto.customerUid, null) || output.shouldEncodeElementDefault(serialDescriptor, 4)) {
				output.encodeNullableSerializableElement(serialDescriptor, 4, StringSerializer.INSTANCE, taxiUsageDto.customerUid);
			}
			if (!Intrinsics.areEqual(taxiUsageDto.provider, null) || output.shouldEncodeElementDefault(serialDescriptor, 5)) {
				output.encodeNullableSerializableElement(serialDescriptor, 5, StringSerializer.INSTANCE, taxiUsageDto.provider);
			}
			if (!Intrinsics.areEqual(taxiUsageDto.operations, null) || output.shouldEncodeElementDefault(serialDescriptor, 6)) {
				// The list and descriptor serializers are built anew on each write, in the same
				// way deserialize and childSerializers build them.
				output.encodeNullableSerializableElement(serialDescriptor, 6, new ArrayListSerializer<>(UsageOperationDto.Companion.serializer()), taxiUsageDto.operations);
			}
			if (!Intrinsics.areEqual(taxiUsageDto.stateTimestamp, null) || output.shouldEncodeElementDefault(serialDescriptor, 7)) {
				output.encodeNullableSerializableElement(serialDescriptor, 7, StringSerializer.INSTANCE, taxiUsageDto.stateTimestamp);
			}
			if (!Intrinsics.areEqual(taxiUsageDto.state, null) || output.shouldEncodeElementDefault(serialDescriptor, 8)) {
				output.encodeNullableSerializableElement(serialDescriptor, 8, StringSerializer.INSTANCE, taxiUsageDto.state);
			}
			if (!Intrinsics.areEqual(taxiUsageDto.descriptor, null) || output.shouldEncodeElementDefault(serialDescriptor, 9)) {
				output.encodeNullableSerializableElement(serialDescriptor, 9, new UsageDescriptorDto.$serializer<>(TaxiBookingStateProperties.Companion.serializer()), taxiUsageDto.descriptor);
			}
			output.endStructure(serialDescriptor);
		}

		public TaxiUsageDto patch(Decoder decoder, TaxiUsageDto taxiUsageDto) {
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			Intrinsics.checkNotNullParameter(taxiUsageDto, "old");
			Coroutines.patch(this, decoder, taxiUsageDto);
			throw null;
		}

		@Override
		public KSerializer<?>[] childSerializers() {
			// Array positions equal descriptor indices, and each serializer is passed through
			// Coroutines.nullable. The eight string elements share one StringSerializer instance.
			KSerializer[] serializers = new KSerializer[10];
			StringSerializer stringSerializer = StringSerializer.INSTANCE;
			serializers[0] = Coroutines.nullable(stringSerializer);
			serializers[1] = Coroutines.nullable(stringSerializer);
			serializers[2] = Coroutines.nullable(stringSerializer);
			serializers[3] = Coroutines.nullable(stringSerializer);
			serializers[4] = Coroutines.nullable(stringSerializer);
			serializers[5] = Coroutines.nullable(stringSerializer);
			serializers[6] = Coroutines.nullable(new ArrayListSerializer<>(UsageOperationDto.Companion.serializer()));
			serializers[7] = Coroutines.nullable(stringSerializer);
			serializers[8] = Coroutines.nullable(stringSerializer);
			serializers[9] = Coroutines.nullable(new UsageDescriptorDto.$serializer<>(TaxiBookingStateProperties.Companion.serializer()));
			return serializers;
		}
	}
}
