/*
 * Holds the outcome of an update check: a State plus the server's message and action text.
 * Instances come from fromJson, which maps the server's err_state string onto State, or from the
 * direct constructors. The default constructor and the shared STATUS_OK both mean up to date.
 */
package com.talvolin.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status Object for Updates
 */
public class AflUpdateStatus {
	public static enum State {
		upToDate, updateRequired, updateOptional, error
	}

	public final static AflUpdateStatus STATUS_OK = new AflUpdateStatus();
	private State state;
	private String message;
	private String action;

	public AflUpdateStatus() {
		state = State.upToDate;
	}

	public AflUpdateStatus(State pState, String pMessage,
			String pAction) {
		state = pState;
		message = pMessage;
		action = pAction;
	}

	/**
	 * Matching ignores case: OK, WARN, BLOCK and ERROR map to upToDate, updateOptional,
	 * updateRequired and error. Any other string leaves state null, so every is... check returns
	 * false.
	 */
	public AflUpdateStatus(String pState, String pMessage,
			String pAction) {
		if ("OK".equalsIgnoreCase(pState)) {
			this.state = State.upToDate;
		} else if ("WARN".equalsIgnoreCase(pState)) {
			this.state = State.updateOptional;
		} else if ("BLOCK".equalsIgnoreCase(pState)) {
			this.state = State.updateRequired;
		} else if ("ERROR".equalsIgnoreCase(pState)) {
			this.state = State.error;
		}
		message = pMessage;
		action = pAction;
	}

	public State getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * getString throws JSONException when err_state, err_text or action is missing.
	 */
	public static AflUpdateStatus fromJson(JSONObject pJsonObject) throws JSONException {
		return new AflUpdateStatus(pJsonObject.getString("err_state"),
				pJsonObject.getString("err_text"), pJsonObject.getString("action"));
	}

	public String getAction() {
		return action;
	}

	public boolean isUptodate() {
		return state == State.upToDate;
	}

	public boolean isUpdateRequired() {
		return state == State.updateRequired;
	}

	public boolean isUpdateOptional() {
		return state == State.updateOptional;
	}

	public boolean isStatusError() {
		return state == State.error;
	}
}
