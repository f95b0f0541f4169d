/*
 * Builds a password reset request for a user name, with a flag saying whether an email should be
 * sent.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class ResetPasswordRequestData extends BaseRequestData {

	@JsonField
	private String userName;

	/**
	 * Defaults to true, so an email is requested unless setSendEmail(false) is called.
	 */
	@JsonField
	private Boolean sendEmail = true;

	/**
	 * Private, so instances come only from the nested Builder.
	 */
	private ResetPasswordRequestData() {
	}

	public static class Builder extends BaseRequestData.Builder<ResetPasswordRequestData, Builder> {

		public Builder() {
			super(new ResetPasswordRequestData());
		}

		/**
		 * Takes a primitive boolean, so the builder cannot set the field to null.
		 */
		public Builder setSendEmail(final boolean sendEmail) {
			((ResetPasswordRequestData) data).sendEmail = sendEmail;
			return this;
		}

		public Builder setUserName(final String userName) {
			((ResetPasswordRequestData) data).userName = userName;
			return this;
		}

		@Override
		public Builder getThis() {
			return this;
		}
	}
}
