/*
 * Holds a login reply's status code, user and token, and maps the status code to a ValidType.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DimpRtaLoginResultData {

	@JsonField
	private Integer statusCode;

	@JsonField
	private DimpRtaUser user;

	@JsonField
	private String userToken;

	public Integer getStatusCode() {
		return statusCode;
	}

	public DimpRtaUser getUser() {
		return user;
	}

	public String getUserToken() {
		return userToken;
	}

	/**
	 * Zero gives TRUE and any other value FALSE; a null statusCode throws NullPointerException
	 * when it is unboxed for the comparison.
	 */
	public ValidType getValidType() {
		return statusCode == 0 ? ValidType.TRUE : ValidType.FALSE;
	}
}
