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
import q.b.l.y0;

import w.t.c.f_2;
import w.t.c.j;

/**
 * Holds the taxi-specific offer and booking information of one order item. Either field may be
 * null, both when it is absent from the input and after the no-argument constructor.
 */
@e
public final class TaxiOrderItemResponseDto extends OrderItemResponseDto {
	public static final Companion Companion = new Companion(null);
	public final BookingInformationDto<TaxiBookingProperties> bookingInformation;
	public final OrderItemOfferDto<TaxiOfferRequestProperties> offer;

	public static final class Companion {
		public Companion() {
		}

		public Companion(f_2 marker) {
			this();
		}

		public final KSerializer<TaxiOrderItemResponseDto> serializer() {
			return $serializer.INSTANCE;
		}
	}

	// Each bit of mask tells whether the matching property was read; missing ones become null.
	public TaxiOrderItemResponseDto(int mask, OrderItemOfferDto orderItemOfferDto, BookingInformationDto bookingInformationDto) {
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
			return (obj instanceof TaxiOrderItemResponseDto) && j.a(this.offer, ((TaxiOrderItemResponseDto) obj).offer) && j.a(this.bookingInformation, ((TaxiOrderItemResponseDto) obj).bookingInformation);
		}
		return true;
	}

	public int hashCode() {
		OrderItemOfferDto<TaxiOfferRequestProperties> orderItemOfferDto = this.offer;
		// Null fields hash as 0. With offer null and a bookingInformation hash of 5, the result is
		// 0 * 31 + 5 = 5.
		int result = (orderItemOfferDto != null ? orderItemOfferDto.hashCode() : 0) * 31;
		BookingInformationDto<TaxiBookingProperties> bookingInformationDto = this.bookingInformation;
		return result + (bookingInformationDto != null ? bookingInformationDto.hashCode() : 0);
	}

	public String toString() {
		return "TaxiOrderItemResponseDto(offer=" + this.offer + ", bookingInformation=" + this.bookingInformation + ")";
	}

	public TaxiOrderItemResponseDto() {
		this.offer = null;
		this.bookingInformation = null;
	}

	public static final class $serializer implements w_2<TaxiOrderItemResponseDto> {
		public static final $serializer INSTANCE;
		private static final SerialDescriptor $$serialDesc;

		private $serializer() {
		}

		static {
			$serializer instance = new $serializer();
			INSTANCE = instance;
			// Registration order fixes the indexes: offer is 0 and bookingInformation is 1. These
			// indexes must agree with deserialize, serialize, childSerializers and the
			// constructor's mask bits.
			x0 serialDesc = new x0("de.talnolor.booking.service.TaxiOrderItemResponseDto", instance, 2);
			serialDesc.h("offer", true);
			serialDesc.h("bookingInformation", true);
			$$serialDesc = serialDesc;
		}

		@Override
		public KSerializer<?>[] typeParametersSerializers() {
			return y0.a;
		}

		@Override
		public TaxiOrderItemResponseDto deserialize(Decoder decoder) {
			int mask;
			Object offer;
			Object bookingInformation;
			j.e(decoder, "decoder");
			SerialDescriptor descriptor = getDescriptor();
			b input = decoder.a(descriptor);
			// In this branch both properties are read directly by index and mask is
			// Integer.MAX_VALUE, so the constructor keeps every value it is given.
			if (input.q()) {
				offer = input.x(descriptor, 0, new OrderItemOfferDto.$serializer(TaxiOfferRequestProperties.$serializer.INSTANCE));
				bookingInformation = input.x(descriptor, 1, new BookingInformationDto.$serializer(TaxiBookingProperties.$serializer.INSTANCE));
				mask = Integer.MAX_VALUE;
			} else {
				Object readOffer = null;
				Object readBookingInformation = null;
				boolean reading = true;
				int readMask = 0;
				// Reads until the index -1 comes back. Properties may arrive in any order or not
				// at all, and each one read sets its bit (offer 1, bookingInformation 2). A
				// repeated property gets its earlier value passed back in, and any other index
				// throws.
				while (reading) {
					int index = input.p(descriptor);
					if (index == -1) {
						reading = false;
					} else if (index == 0) {
						readOffer = input.l(descriptor, 0, new OrderItemOfferDto.$serializer(TaxiOfferRequestProperties.$serializer.INSTANCE), readOffer);
						readMask |= 1;
					} else {
						if (index != 1) {
							throw new i(index);
						}
						readBookingInformation = input.l(descriptor, 1, new BookingInformationDto.$serializer(TaxiBookingProperties.$serializer.INSTANCE), readBookingInformation);
						readMask |= 2;
					}
				}
				mask = readMask;
				offer = readOffer;
				bookingInformation = readBookingInformation;
			}
			input.b(descriptor);
			return new TaxiOrderItemResponseDto(mask, (OrderItemOfferDto) offer, (BookingInformationDto) bookingInformation);
		}

		@Override
		public SerialDescriptor getDescriptor() {
			return $$serialDesc;
		}

		@Override
		public void serialize(Encoder encoder, TaxiOrderItemResponseDto taxiOrderItemResponseDto) {
			j.e(encoder, "encoder");
			j.e(taxiOrderItemResponseDto, "value");
			SerialDescriptor serialDescriptor = $$serialDesc;
			c output = encoder.a(serialDescriptor);
			// A non-null field is always written. A null field is written only when output.o
			// returns true for its index, and is otherwise left out.
			if (!j.a(taxiOrderItemResponseDto.offer, null) || output.o(serialDescriptor, 0)) {
				output.l(serialDescriptor, 0, new OrderItemOfferDto.$serializer(TaxiOfferRequestProperties.$serializer.INSTANCE), taxiOrderItemResponseDto.offer);
			}
			if (!j.a(taxiOrderItemResponseDto.bookingInformation, null) || output.o(serialDescriptor, 1)) {
				output.l(serialDescriptor, 1, new BookingInformationDto.$serializer(TaxiBookingProperties.$serializer.INSTANCE), taxiOrderItemResponseDto.bookingInformation);
			}
			output.b(serialDescriptor);
		}

		public TaxiOrderItemResponseDto patch(Decoder decoder, TaxiOrderItemResponseDto taxiOrderItemResponseDto) {
			j.e(decoder, "decoder");
			j.e(taxiOrderItemResponseDto, "old");
			Coroutines.patch(this, decoder, taxiOrderItemResponseDto);
			throw null;
		}

		@Override
		public KSerializer<?>[] childSerializers() {
			// Entries follow the descriptor indexes. Both are made nullable because either field
			// can be null.
			return new KSerializer[]{Coroutines.nullable(new OrderItemOfferDto.$serializer(TaxiOfferRequestProperties.$serializer.INSTANCE)), Coroutines.nullable(new BookingInformationDto.$serializer(TaxiBookingProperties.$serializer.INSTANCE))};
		}
	}
}
