/*
 * Request to store one data-safe value. Builder sets the same key, auth key and user token as the
 * read request plus the value, on top of the base fields.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DataSaveRequestData extends BaseRequestData {

	@JsonField
	private String dataSafeKey;
	@JsonField
	private String authKey;
	@JsonField
	private String userToken;
	@JsonField
	private String dataSafeValue;

	public static class Builder extends BaseRequestData.Builder<DataSaveRequestData, Builder> {

		public Builder() {
			super(new DataSaveRequestData());
		}

		public Builder setAuthKey(String authKey) {
			this.data.authKey = authKey;
			return this;
		}

		public Builder setDataSafeKey(String dataSafeKey) {
			this.data.dataSafeKey = dataSafeKey;
			return this;
		}

		/**
		 * The value is a string, matching DataReadResultData.getDataSafeValue, which reads a field
		 * of the same name.
		 */
		public Builder setDataSafeValue(String dataSafeValue) {
			this.data.dataSafeValue = dataSafeValue;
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
