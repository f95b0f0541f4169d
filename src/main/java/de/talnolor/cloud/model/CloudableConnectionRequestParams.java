/*
 * Copies routing options between a ConnectionRequest and this JSON-annotated holder. readFrom
 * captures the product set as an int mask plus five options. writeTo sets them back onto a
 * request, skipping unset values so the target keeps its existing option.
 */
package de.talnolor.cloud.model;

import de.talnolor.utils.TalnolorProductsUtils;

import app.core.ConnectionRequest;
import app.core.JsonField;

public class CloudableConnectionRequestParams implements Cloudable {

	// Product bits that are always kept when the filter is written back
	private static final int CLOUD_PROD_MASK = 15903;

	/**
	 * The casts throw ClassCastException if an option holds another type. Whatever getOption
	 * returns, null included, is stored as is.
	 */
	public CloudableConnectionRequestParams readFrom(ConnectionRequest data) {
		productMaskFilter = TalnolorProductsUtils.getProductSetAsInt(data.getProducts());
		minChangeTime = (Integer) data.getOption("minChangeTime", false);
		maxChangeCount = (Integer) data.getOption("maxChangeCount", false);
		walkSpeed = (String) data.getOption("walkSpeed", false);
		bikeSpeed = (String) data.getOption("bicycleSpeed", false);
		maxBikePath = (Integer) data.getOption("bicycleMaxPathContinuous", false);
		return this;
	}

	public ConnectionRequest writeTo(ConnectionRequest data) {
		if (data != null) {
			// -1 means no product filter. Otherwise the mask is ORed with CLOUD_PROD_MASK before
			// conversion, so a mask of 0 is written as 15903.
			if (productMaskFilter != -1) {
				data.setProducts(TalnolorProductsUtils.getProductSetAsString((productMaskFilter | CLOUD_PROD_MASK)));
			}
			// For the Integer options both null and -1 mean unset; for the speed strings, null and
			// empty mean unset.
			if (minChangeTime != null && minChangeTime != -1) {
				data.setOption("minChangeTime", minChangeTime, true);
			}
			if (maxChangeCount != null && maxChangeCount != -1) {
				data.setOption("maxChangeCount", maxChangeCount, true);
			}
			if (walkSpeed != null && !walkSpeed.isEmpty()) {
				data.setOption("walkSpeed", walkSpeed, true);
			}
			if (bikeSpeed != null && !bikeSpeed.isEmpty()) {
				data.setOption("bicycleSpeed", bikeSpeed, true);
			}
			if (maxBikePath != null && maxBikePath != -1) {
				data.setOption("bicycleMaxPathContinuous", maxBikePath, true);
			}
		}
		// A null request is returned as null.
		return data;
	}

	@JsonField
	private int productMaskFilter;
	@JsonField
	private Integer minChangeTime;
	@JsonField
	private Integer maxChangeCount;
	@JsonField
	private String walkSpeed;
	@JsonField
	private String bikeSpeed;
	@JsonField
	private Integer maxBikePath;
}
