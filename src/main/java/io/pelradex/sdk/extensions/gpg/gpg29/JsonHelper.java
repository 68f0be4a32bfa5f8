package io.pelradex.sdk.extensions.gpg.gpg29;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for event dispatch; every event passes through the ActivityContainer as a code and a string
 * payload.
 */
public class JsonHelper {
	ActivityContainer bridge;

	public Activity activity;

	public JsonHelper(Activity activity, ActivityContainer bridge) {
		this.activity = activity;
		this.bridge = bridge;
	}

	public final void dispatchEvent(String code, String description) {
		bridge.dispatchStatus(code, description);
	}

	public final void dispatchError(String code, String message,
			int errorCode) {
		JSONObject jObj = new JSONObject();
		// Used only if building the JSON throws: errorId -1000, message "parse failed".
		String json = "{'errorId':" + -1000
				+ ",'message':'parse failed'}";
		try {
			jObj.put("errorId", errorCode);
			jObj.put("message", message);
			json = jObj.toString();
		} catch (JSONException e) {
			// since this is a bogus parse exception to be dispatching, ignore
			e.printStackTrace();
		}
		dispatchEvent(code, json);
	}

	public final void dispatchJson(String code, JSONObject object) {
		dispatchEvent(code, object.toString());
	}

}
