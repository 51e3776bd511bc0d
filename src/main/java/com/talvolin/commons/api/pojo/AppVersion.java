/*
 * Gson maps the err_code, err_text and err_state JSON keys, plus action, into private fields;
 * State lists the possible update outcomes.
 */
package com.talvolin.commons.api.pojo;

import com.google.gson.annotations.SerializedName;

public class AppVersion {

	public enum State {
		upToDate,
		updateRequired,
		updateOptional,
		error,
	}

	@SerializedName("err_code") private int errorCode;
	@SerializedName("err_text") private String text;
	@SerializedName("err_state") private String state;
	private String action;
}
