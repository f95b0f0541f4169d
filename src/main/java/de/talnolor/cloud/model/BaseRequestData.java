/*
 * Holds the request fields shared by all request types. They are set through a generic builder;
 * each subclass builder adds its own fields and keeps these setters chainable. create hands back
 * the very instance the builder filled.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class BaseRequestData {

	@JsonField
	private String dId;
	@JsonField
	private Integer interVersion;
	@JsonField
	private String platform;
	@JsonField
	private String swName;
	@JsonField
	private String swVersion;

	/**
	 * S is the concrete builder type, so each setter returns it through getThis and a chain can go
	 * on with subclass setters.
	 */
	public static abstract class Builder<T extends BaseRequestData, S extends Builder<T, S>> {
		public Builder(T data) {
			super();
			this.data = data;
		}

		/**
		 * Typed as BaseRequestData so the setters can reach this class's private fields whatever T
		 * is.
		 */
		private BaseRequestData getData() {
			return data;
		}

		/**
		 * No copy is made, so setters called after create still change the returned object.
		 */
		public T create() {
			return data;
		}

		public S setInterVersion(Integer interVersion) {
			getData().interVersion = interVersion;
			return getThis();
		}

		public S setPlatform(String platform) {
			getData().platform = platform;
			return getThis();
		}

		public S setSwName(String swName) {
			getData().swName = swName;
			return getThis();
		}

		public S setSwVersion(String swVersion) {
			getData().swVersion = swVersion;
			return getThis();
		}

		public S setdId(String dId) {
			getData().dId = dId;
			return getThis();
		}

		public abstract S getThis();

		public T data;
	}
}
