/*
 * Holds a password reset reply: whether an email was sent, a password token and a status code.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class ResetPasswordResultData {

	@JsonField
	private Boolean emailSent;

	@JsonField
	private String passwordToken;

	/**
	 * Starts at 0 rather than null, so the getter returns 0 unless a value is assigned.
	 */
	@JsonField
	private Integer resetPasswordStatusCode = 0;

	public Boolean getEmailSent() {
		return emailSent;
	}

	public String getPasswordToken() {
		return passwordToken;
	}

	public Integer getResetPasswordStatusCode() {
		return resetPasswordStatusCode;
	}
}
