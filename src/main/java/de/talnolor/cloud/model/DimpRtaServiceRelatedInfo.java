/*
 * Holds two string fields, linkingAttribute and serviceId, with no accessors.
 */
package de.talnolor.cloud.model;

import app.core.JsonField;

public class DimpRtaServiceRelatedInfo {

	@JsonField
	private String linkingAttribute;

	@JsonField
	private String serviceId;

}
