/*
 * Abstract base for usage records that exposes a booking-state descriptor and routes its
 * kotlinx.serialization through UsageSerializer rather than a per-class serializer.
 */
package de.talnolor.booking.service;

import app.common.booking.serialization.UsageSerializer;

import kotlinx.serialization.KSerializer;

import kotlinx.serialization.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Serializable(with = UsageSerializer.class)
public abstract class UsageDto {
	public static final Companion Companion = new Companion(null);

	public abstract UsageDescriptorDto<? extends BookingStateProperties> getDescriptor();

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Returns the shared UsageSerializer.INSTANCE for every UsageDto.
		 */
		public final KSerializer<UsageDto> serializer() {
			return UsageSerializer.INSTANCE;
		}
	}
}
