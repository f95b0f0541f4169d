package de.talnolor.booking.service;

import app.common.util.Coroutines;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import q.b.e;
import q.b.i;
import q.b.k.b;
import q.b.k.c;
import q.b.l.j1;
import q.b.l.w_2;
import q.b.l.x0;
import q.b.l.y0;

import w.t.c.f_2;
import w.t.c.j;

/**
 * Usage record of a taxi booking. Each of its ten properties may be null, either because it was
 * missing from the input or because the no-argument constructor was used.
 */
@e
public final class TaxiUsageDto extends UsageDto {
	public static final Companion Companion = new Companion(null);
	public final String bookingId;
	public final String createdAt;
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

		public Companion(f_2 marker) {
			this();
		}

		public final KSerializer<TaxiUsageDto> serializer() {
			return $serializer.INSTANCE;
		}
	}

	// Each bit of mask tells whether the matching property was read; missing ones become null.
	public TaxiUsageDto(int mask, String createdAt, String modifiedAt, String orderId, String bookingId, String customerUid, String provider, List operations, String stateTimestamp, String state, UsageDescriptorDto usageDescriptorDto) {
		// Bits follow the descriptor indexes. For example, a mask of 513 (1 + 512) keeps only
		// createdAt and descriptor, and all other fields become null.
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
			// Compares all ten fields, with two nulls counting as equal. Because the class is
			// final, only another TaxiUsageDto can match.
			return (obj instanceof TaxiUsageDto) && j.a(this.createdAt, ((TaxiUsageDto) obj).createdAt) && j.a(this.modifiedAt, ((TaxiUsageDto) obj).modifiedAt) && j.a(this.orderId, ((TaxiUsageDto) obj).orderId) && j.a(this.bookingId, ((TaxiUsageDto) obj).bookingId) && j.a(this.customerUid, ((TaxiUsageDto) obj).customerUid) && j.a(this.provider, ((TaxiUsageDto) obj).provider) && j.a(this.operations, ((TaxiUsageDto) obj).operations) && j.a(this.stateTimestamp, ((TaxiUsageDto) obj).stateTimestamp) && j.a(this.state, ((TaxiUsageDto) obj).state) && j.a(this.descriptor, ((TaxiUsageDto) obj).descriptor);
		}
		return true;
	}

	public int hashCode() {
		String createdAt = this.createdAt;
		// Each step multiplies by 31 before adding the next field's hash, and null fields count as
		// 0. With all fields null the result is 0. Large values overflow and wrap silently.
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

	public static final class $serializer implements w_2<TaxiUsageDto> {
		public static final $serializer INSTANCE;
		private static final SerialDescriptor $$serialDesc;

		private $serializer() {
		}

		static {
			$serializer instance = new $serializer();
			INSTANCE = instance;
			// Ten properties, whose order fixes indexes 0 to 9 and mask bit 1 << index. For
			// example, operations is index 6 and bit 64, and descriptor is index 9 and bit 512.
			// Reordering here means changing deserialize, serialize, childSerializers and the
			// constructor's bit checks the same way.
			x0 serialDesc = new x0("de.talnolor.booking.service.TaxiUsageDto", instance, 10);
			serialDesc.h("createdAt", true);
			serialDesc.h("modifiedAt", true);
			serialDesc.h("orderId", true);
			serialDesc.h("bookingId", true);
			serialDesc.h("customerUid", true);
			serialDesc.h("provider", true);
			serialDesc.h("operations", true);
			serialDesc.h("stateTimestamp", true);
			serialDesc.h("state", true);
			serialDesc.h("descriptor", true);
			$$serialDesc = serialDesc;
		}

		@Override
		public KSerializer<?>[] typeParametersSerializers() {
			return y0.a;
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
			j.e(decoder, "decoder");
			SerialDescriptor descriptor = getDescriptor();
			b input = decoder.a(descriptor);
			// All ten properties are read by index in descriptor order. mask is Integer.MAX_VALUE,
			// so every bit is set and the constructor keeps all values.
			if (input.q()) {
				// One String serializer instance is shared by the eight string properties.
				j1 stringSerializer = j1.b;
				createdAt = input.x(descriptor, 0, stringSerializer);
				modifiedAt = input.x(descriptor, 1, stringSerializer);
				orderId = input.x(descriptor, 2, stringSerializer);
				bookingId = input.x(descriptor, 3, stringSerializer);
				customerUid = input.x(descriptor, 4, stringSerializer);
				provider = input.x(descriptor, 5, stringSerializer);
				operations = input.x(descriptor, 6, new q.b.l.e<>(UsageOperationDto.$serializer.INSTANCE));
				stateTimestamp = input.x(descriptor, 7, stringSerializer);
				state = input.x(descriptor, 8, stringSerializer);
				usageDescriptor = input.x(descriptor, 9, new UsageDescriptorDto.$serializer<>(TaxiBookingStateProperties.$serializer.INSTANCE));
				mask = Integer.MAX_VALUE;
			} else {
				// Every field starts as null with its bit clear, so a property that never arrives
				// stays null.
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
				// Loops until the index -1 comes back, in whatever order the properties appear. A
				// repeated property gets its previous value passed back in.
				while (reading) {
					int index = input.p(descriptor);
					switch (index) {
						case -1:
							reading = false;
							break;
						case 0:
							createdAt = input.l(descriptor, 0, j1.b, createdAt);
							mask |= 1;
							break;
						case 1:
							modifiedAt = input.l(descriptor, 1, j1.b, modifiedAt);
							mask |= 2;
							break;
						case 2:
							orderId = input.l(descriptor, 2, j1.b, orderId);
							mask |= 4;
							break;
						case 3:
							bookingId = input.l(descriptor, 3, j1.b, bookingId);
							mask |= 8;
							break;
						case 4:
							customerUid = input.l(descriptor, 4, j1.b, customerUid);
							mask |= 16;
							break;
						case 5:
							provider = input.l(descriptor, 5, j1.b, provider);
							mask |= 32;
							break;
						case 6:
							operations = input.l(descriptor, 6, new q.b.l.e<>(UsageOperationDto.$serializer.INSTANCE), operations);
							mask |= 64;
							break;
						case 7:
							stateTimestamp = input.l(descriptor, 7, j1.b, stateTimestamp);
							mask |= 128;
							break;
						case 8:
							state = input.l(descriptor, 8, j1.b, state);
							mask |= 256;
							break;
						case 9:
							usageDescriptor = input.l(descriptor, 9, new UsageDescriptorDto.$serializer<>(TaxiBookingStateProperties.$serializer.INSTANCE), usageDescriptor);
							mask |= 512;
							break;
						// Any index outside 0 to 9 is rejected instead of being skipped.
						default:
							throw new i(index);
					}
				}
			}
			input.b(descriptor);
			return new TaxiUsageDto(mask, createdAt, modifiedAt, orderId, bookingId, customerUid, provider, operations, stateTimestamp, state, usageDescriptor);
		}

		@Override
		public SerialDescriptor getDescriptor() {
			return $$serialDesc;
		}

		@Override
		public void serialize(Encoder encoder, TaxiUsageDto taxiUsageDto) {
			j.e(encoder, "encoder");
			j.e(taxiUsageDto, "value");
			SerialDescriptor serialDescriptor = $$serialDesc;
			c output = encoder.a(serialDescriptor);
			// Same rule for each field: non-null values are always written. Nulls are written only
			// when output.o returns true for that index, and are otherwise left out.
			if (!j.a(taxiUsageDto.createdAt, null) || output.o(serialDescriptor, 0)) {
				output.l(serialDescriptor, 0, j1.b, taxiUsageDto.createdAt);
			}
			if (!j.a(taxiUsageDto.modifiedAt, null) || output.o(serialDescriptor, 1)) {
				output.l(serialDescriptor, 1, j1.b, taxiUsageDto.modifiedAt);
			}
			if (!j.a(taxiUsageDto.orderId, null) || output.o(serialDescriptor, 2)) {
				output.l(serialDescriptor, 2, j1.b, taxiUsageDto.orderId);
			}
			if (!j.a(taxiUsageDto.bookingId, null) || output.o(serialDescriptor, 3)) {
				output.l(serialDescriptor, 3, j1.b, taxiUsageDto.bookingId);
			}
			if (!j.a(taxiUsageDto.customerUid, null) || output.o(serialDescriptor, 4)) {
				output.l(serialDescriptor, 4, j1.b, taxiUsageDto.customerUid);
			}
			if (!j.a(taxiUsageDto.provider, null) || output.o(serialDescriptor, 5)) {
				output.l(serialDescriptor, 5, j1.b, taxiUsageDto.provider);
			}
			if (!j.a(taxiUsageDto.operations, null) || output.o(serialDescriptor, 6)) {
				output.l(serialDescriptor, 6, new q.b.l.e<>(UsageOperationDto.$serializer.INSTANCE), taxiUsageDto.operations);
			}
			if (!j.a(taxiUsageDto.stateTimestamp, null) || output.o(serialDescriptor, 7)) {
				output.l(serialDescriptor, 7, j1.b, taxiUsageDto.stateTimestamp);
			}
			if (!j.a(taxiUsageDto.state, null) || output.o(serialDescriptor, 8)) {
				output.l(serialDescriptor, 8, j1.b, taxiUsageDto.state);
			}
			if (!j.a(taxiUsageDto.descriptor, null) || output.o(serialDescriptor, 9)) {
				output.l(serialDescriptor, 9, new UsageDescriptorDto.$serializer<>(TaxiBookingStateProperties.$serializer.INSTANCE), taxiUsageDto.descriptor);
			}
			output.b(serialDescriptor);
		}

		public TaxiUsageDto patch(Decoder decoder, TaxiUsageDto taxiUsageDto) {
			j.e(decoder, "decoder");
			j.e(taxiUsageDto, "old");
			Coroutines.patch(this, decoder, taxiUsageDto);
			throw null;
		}

		@Override
		public KSerializer<?>[] childSerializers() {
			// Array slots follow the descriptor indexes 0 to 9. Every entry is nullable because
			// every field may be null.
			KSerializer[] serializers = new KSerializer[10];
			j1 stringSerializer = j1.b;
			serializers[0] = Coroutines.nullable(stringSerializer);
			serializers[1] = Coroutines.nullable(stringSerializer);
			serializers[2] = Coroutines.nullable(stringSerializer);
			serializers[3] = Coroutines.nullable(stringSerializer);
			serializers[4] = Coroutines.nullable(stringSerializer);
			serializers[5] = Coroutines.nullable(stringSerializer);
			serializers[6] = Coroutines.nullable(new q.b.l.e<>(UsageOperationDto.$serializer.INSTANCE));
			serializers[7] = Coroutines.nullable(stringSerializer);
			serializers[8] = Coroutines.nullable(stringSerializer);
			serializers[9] = Coroutines.nullable(new UsageDescriptorDto.$serializer<>(TaxiBookingStateProperties.$serializer.INSTANCE));
			return serializers;
		}
	}
}
