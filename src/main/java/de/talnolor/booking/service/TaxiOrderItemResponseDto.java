/*
 * Holds a taxi order item response made of an offer and booking information, each typed to taxi
 * properties, and converts it to and from a kotlinx.serialization format through the nested
 * $serializer singleton that the Companion hands out. When decoding, $serializer reads the two
 * elements either in fixed order or by index. It records in a bit mask which elements arrived and
 * passes that mask to the mask constructor, which turns every absent element into null. When
 * encoding, a null element is written only if the output asks for default values. The class
 * overrides the two getters of OrderItemResponseDto and bases equals, hashCode and toString on
 * both fields.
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
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class TaxiOrderItemResponseDto extends OrderItemResponseDto {
	/**
	 * Companion.serializer() returns the shared $serializer.INSTANCE, and the marker constructor
	 * only delegates to the no-argument one.
	 */
	public static final Companion Companion = new Companion(null);
	public final BookingInformationDto<TaxiBookingProperties> bookingInformation;
	public final OrderItemOfferDto<TaxiOfferRequestProperties> offer;

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final KSerializer<TaxiOrderItemResponseDto> serializer() {
			return $serializer.INSTANCE;
		}
	}

	// Each bit of mask tells whether the matching property was read; missing ones become null.
	public TaxiOrderItemResponseDto(int mask, OrderItemOfferDto orderItemOfferDto, BookingInformationDto bookingInformationDto) {
		// Mask value 1 maps to descriptor index 0 (offer) and value 2 maps to index 1
		// (bookingInformation). For example, mask 2 keeps bookingInformation and nulls offer,
		// while Integer.MAX_VALUE from sequential decoding keeps both.
		if ((mask & 1) != 0) {
			this.offer = orderItemOfferDto;
		} else {
			this.offer = null;
		}
		if ((mask & 2) != 0) {
			this.bookingInformation = bookingInformationDto;
		} else {
			this.bookingInformation = null;
		}
	}

	@Override // de.talnolor.booking.service.OrderItemResponseDto
	public BookingInformationDto<TaxiBookingProperties> getBookingInformation() {
		return this.bookingInformation;
	}

	@Override // de.talnolor.booking.service.OrderItemResponseDto
	public OrderItemOfferDto<TaxiOfferRequestProperties> getOffer() {
		return this.offer;
	}

	public boolean equals(Object obj) {
		if (this != obj) {
			// Equal only to another TaxiOrderItemResponseDto whose offer and bookingInformation
			// are both equal; Intrinsics.areEqual treats two nulls as equal.
			return (obj instanceof TaxiOrderItemResponseDto) && Intrinsics.areEqual(this.offer, ((TaxiOrderItemResponseDto) obj).offer) && Intrinsics.areEqual(this.bookingInformation, ((TaxiOrderItemResponseDto) obj).bookingInformation);
		}
		return true;
	}

	public int hashCode() {
		OrderItemOfferDto<TaxiOfferRequestProperties> orderItemOfferDto = this.offer;
		// A null field counts as 0, and the offer hash is multiplied by 31 before the
		// bookingInformation hash is added. For example, hashes 2 and 3 give 2*31+3 = 65, and two
		// null fields give 0.
		int result = (orderItemOfferDto != null ? orderItemOfferDto.hashCode() : 0) * 31;
		BookingInformationDto<TaxiBookingProperties> bookingInformationDto = this.bookingInformation;
		return result + (bookingInformationDto != null ? bookingInformationDto.hashCode() : 0);
	}

	public String toString() {
		return "TaxiOrderItemResponseDto(offer=" + this.offer + ", bookingInformation=" + this.bookingInformation + ")";
	}

	/**
	 * Leaves both fields null, which is the same result the mask constructor gives for mask 0.
	 */
	public TaxiOrderItemResponseDto() {
		this.offer = null;
		this.bookingInformation = null;
	}

	public static final class $serializer implements GeneratedSerializer<TaxiOrderItemResponseDto> {
		public static final $serializer INSTANCE;
		private static final SerialDescriptor $$serialDesc;

		private $serializer() {
		}

		static {
			// The descriptor takes the serializer instance, so INSTANCE is created before it. Both
			// elements are added as optional, which lets either one be missing from the input.
			$serializer instance = new $serializer();
			INSTANCE = instance;
			PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("de.talnolor.booking.service.TaxiOrderItemResponseDto", instance, 2);
			serialDesc.addElement("offer", true);
			serialDesc.addElement("bookingInformation", true);
			$$serialDesc = serialDesc;
		}

		@Override
		public KSerializer<?>[] typeParametersSerializers() {
			return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
		}

		@Override
		public TaxiOrderItemResponseDto deserialize(Decoder decoder) {
			int mask;
			Object offer;
			Object bookingInformation;
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			SerialDescriptor descriptor = getDescriptor();
			CompositeDecoder input = decoder.beginStructure(descriptor);
			// With sequential decoding, both elements are read in index order without index
			// lookups, and the mask is set to all ones so the constructor keeps each value as
			// read.
			if (input.decodeSequentially()) {
				offer = input.decodeNullableSerializableElement(descriptor, 0, OrderItemOfferDto.Companion.serializer(TaxiOfferRequestProperties.Companion.serializer()), null);
				bookingInformation = input.decodeNullableSerializableElement(descriptor, 1, BookingInformationDto.Companion.serializer(TaxiBookingProperties.Companion.serializer()), null);
				mask = Integer.MAX_VALUE;
			} else {
				Object readOffer = null;
				Object readBookingInformation = null;
				boolean reading = true;
				int readMask = 0;
				while (reading) {
					// -1 marks the end of the structure. Index 0 or 1 reads an element and sets
					// its bit, and any other index throws UnknownFieldException. The value read so
					// far is passed as the previous value, so a repeated key sets the same bit
					// again.
					int index = input.decodeElementIndex(descriptor);
					if (index == -1) {
						reading = false;
					} else if (index == 0) {
						readOffer = input.decodeNullableSerializableElement(descriptor, 0, OrderItemOfferDto.Companion.serializer(TaxiOfferRequestProperties.Companion.serializer()), readOffer);
						readMask |= 1;
					} else {
						if (index != 1) {
							throw new UnknownFieldException(index);
						}
						readBookingInformation = input.decodeNullableSerializableElement(descriptor, 1, BookingInformationDto.Companion.serializer(TaxiBookingProperties.Companion.serializer()), readBookingInformation);
						readMask |= 2;
					}
				}
				mask = readMask;
				offer = readOffer;
				bookingInformation = readBookingInformation;
			}
			// Closes the structure opened by beginStructure; this must happen after the last read
			// and before the object is built.
			input.endStructure(descriptor);
			return new TaxiOrderItemResponseDto(mask, (OrderItemOfferDto) offer, (BookingInformationDto) bookingInformation);
		}

		@Override
		public SerialDescriptor getDescriptor() {
			return $$serialDesc;
		}

		@Override
		public void serialize(Encoder encoder, TaxiOrderItemResponseDto taxiOrderItemResponseDto) {
			Intrinsics.checkNotNullParameter(encoder, "encoder");
			Intrinsics.checkNotNullParameter(taxiOrderItemResponseDto, "value");
			SerialDescriptor serialDescriptor = $$serialDesc;
			CompositeEncoder output = encoder.beginStructure(serialDescriptor);
			// A null field is skipped unless shouldEncodeElementDefault asks for defaults at that
			// index, so output that omits defaults writes no key at all for a null offer.
			if (!Intrinsics.areEqual(taxiOrderItemResponseDto.offer, null) || output.shouldEncodeElementDefault(serialDescriptor, 0)) {
				output.encodeNullableSerializableElement(serialDescriptor, 0, OrderItemOfferDto.Companion.serializer(TaxiOfferRequestProperties.Companion.serializer()), taxiOrderItemResponseDto.offer);
			}
			if (!Intrinsics.areEqual(taxiOrderItemResponseDto.bookingInformation, null) || output.shouldEncodeElementDefault(serialDescriptor, 1)) {
				output.encodeNullableSerializableElement(serialDescriptor, 1, BookingInformationDto.Companion.serializer(TaxiBookingProperties.Companion.serializer()), taxiOrderItemResponseDto.bookingInformation);
			}
			output.endStructure(serialDescriptor);
		}

		public TaxiOrderItemResponseDto patch(Decoder decoder, TaxiOrderItemResponseDto taxiOrderItemResponseDto) {
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			Intrinsics.checkNotNullParameter(taxiOrderItemResponseDto, "old");
			Coroutines.patch(this, decoder, taxiOrderItemResponseDto);
			throw null;
		}

		@Override
		public KSerializer<?>[] childSerializers() {
			// Holds one entry per descriptor index, offer first and bookingInformation second,
			// each passed through Coroutines.nullable.
			return new KSerializer[]{Coroutines.nullable(OrderItemOfferDto.Companion.serializer(TaxiOfferRequestProperties.Companion.serializer())), Coroutines.nullable(BookingInformationDto.Companion.serializer(TaxiBookingProperties.Companion.serializer()))};
		}
	}
}
