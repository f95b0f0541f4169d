/*
 * Groups the RTA user record, the UAE Pass profile and a user token, each read and written through
 * plain accessors. The class and every accessor are final, so no subclass can change how these
 * three values are stored or returned.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public final class DimpUaePassUser {

	@JsonField
	private DimpRtaUser rtaUserData;

	@JsonField
	private UAEPassUserProfileType uaePassUserData;

	@JsonField
	private String userToken;

	public final DimpRtaUser getRtaUserData() {
		return rtaUserData;
	}

	public final UAEPassUserProfileType getUaePassUserData() {
		return uaePassUserData;
	}

	public final String getUserToken() {
		return userToken;
	}

	public final void setRtaUserData(final DimpRtaUser rtaUserData) {
		this.rtaUserData = rtaUserData;
	}

	public final void setUaePassUserData(final UAEPassUserProfileType uaePassUserData) {
		this.uaePassUserData = uaePassUserData;
	}

	public final void setUserToken(final String userToken) {
		this.userToken = userToken;
	}

}
