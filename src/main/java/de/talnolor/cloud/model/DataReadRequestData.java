/*
 * Request to read one data-safe value by key, built through Builder, which adds key, auth key and
 * user token to the base fields. CloudRequest marks it zipable.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DataReadRequestData extends BaseRequestData {

	@JsonField
	private String dataSafeKey;
	@JsonField
	private String authKey;
	@JsonField
	private String userToken;

	public static class Builder extends BaseRequestData.Builder<DataReadRequestData, Builder> {

		public Builder() {
			super(new DataReadRequestData());
		}

		public Builder setAuthKey(String authKey) {
			this.data.authKey = authKey;
			return this;
		}

		public Builder setDataSafeKey(String dataSafeKey) {
			this.data.dataSafeKey = dataSafeKey;
			return this;
		}

		public Builder setUserToken(String userToken) {
			this.data.userToken = userToken;
			return this;
		}

		@Override
		public Builder getThis() {
			return this;
		}
	}
}
