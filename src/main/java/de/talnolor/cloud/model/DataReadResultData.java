/*
 * Read result carrying the stored value as a string, on top of StatusHolder.
 */
package de.talnolor.cloud.model;

import app.core.StatusHolder;
import app.core.JsonField;

public class DataReadResultData extends StatusHolder {
	@JsonField
	private String dataSafeValue;

	public String getDataSafeValue() {
		return dataSafeValue;
	}
}
