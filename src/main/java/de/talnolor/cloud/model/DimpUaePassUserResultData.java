/*
 * Adds a single DimpUaePassUser to the state that DimpStatefulResultData carries, with a getter
 * and a setter.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public final class DimpUaePassUserResultData extends DimpStatefulResultData {

	@JsonField
	private DimpUaePassUser user;

	public final DimpUaePassUser getUser() {
		return user;
	}

	public final void setUser(final DimpUaePassUser user) {
		this.user = user;
	}

}
