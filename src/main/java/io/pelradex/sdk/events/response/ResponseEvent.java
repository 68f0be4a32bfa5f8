package io.pelradex.sdk.events.response;

import android.content.Context;

import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the Pelradex backend: the answer to a tracked event, or a push notification.
 * Both arrive as the same JSON, {"name": ..., "type": ..., "action": ..., "message": ...,
 * "data": {...}}, where name is the feature (for example "config" answers "requestConfig"),
 * action what happened to it ("request", "update", "show", ...) and data the payload, which ends
 * up in responseData.
 */
public class ResponseEvent extends Event {
    private String type;
    private String action;
    private String message;
    /**
     * Null when the response carries no "data" object.
     */
    public JSONObject responseData;

    public ResponseEvent() {
    }

    /**
     * Turns a response's JSON into the subclass that processes it. An "overlay" type is always an
     * overlay (a splash screen, the daily bonus or any other web view, told apart by name), and a
     * "notificationReward" type a reward pushed to the player; every other response is chosen by
     * its name. Names and types are matched lowercased and trimmed.
     * Any other response stays a plain ResponseEvent: it still reaches the listeners, but has no
     * data to process.
     *
     * @param json the response as received
     * @return the response event, or null when the text is not a JSON object
     */
    public static ResponseEvent Build(String json) {
        ResponseEvent responseEvent = new ResponseEvent();

        try {
            JSONObject jsonObject = new JSONObject(json);

            // Missing name, type and action become empty strings, so the subclasses can compare
            // them without a null check; a missing message stays null.
            responseEvent.setName(jsonObject.optString("name"));
            responseEvent.setType(jsonObject.optString("type"));
            responseEvent.setAction(jsonObject.optString("action"));
            responseEvent.setMessage(jsonObject.optString("message", null));
            responseEvent.responseData = jsonObject.optJSONObject("data");
        } catch (JSONException e) {
            LoggingUtil.e("Could not read the response: " + json);
            // Returning null lets the caller drop text that is not a JSON object; a top-level JSON
            // array also fails here.
            return null;
        }

        // Type is checked before name, so a response with name "reward" and type
        // "notificationReward" becomes a NotificationRewardResponseEvent, not a
        // RewardResponseEvent.
        if (responseEvent.getType().toLowerCase().trim().equals("overlay")) {
            return new OverlayResponseEvent(responseEvent);
        }
        if (responseEvent.getType().toLowerCase().trim().equals("notificationreward")) {
            return new NotificationRewardResponseEvent(responseEvent);
        }

        // Names are lowercased before matching, so "gameData" and "gamedata" both match; new cases
        // must be written in lowercase.
        switch (responseEvent.getName().toLowerCase().trim()) {
            case "config":
                return new ConfigResponseEvent(responseEvent);
            case "gamedata":
                return new GameDataResponseEvent(responseEvent);
            case "playerdata":
                return new PlayerDataResponseEvent(responseEvent);
            case "userdata":
                return new UserDataResponseEvent(responseEvent);
            case "promotions":
                return new PromotionsResponseEvent(responseEvent);
            case "assetbundles":
                return new AssetBundlesResponseEvent(responseEvent);
            case "missionconfig":
                return new MissionResponseEvent(responseEvent);
            case "tieredevent":
                return new TieredEventResponseEvent(responseEvent);
            case "sociallogin":
                return new SocialLoginResponseEvent(responseEvent);
            case "reward":
                return new RewardResponseEvent(responseEvent);
            case "sdk":
                return new InitializeSDKResponseEvent(responseEvent);
            default:
                return responseEvent;
        }
    }

    /**
     * Puts the value into responseData under key, creating responseData when there is none yet.
     */
    @Override
    public void addData(String key, JSONObject value) {
        try {
            if (responseData == null) {
                responseData = new JSONObject();
            }
            // put replaces any value already under key.
            responseData.put(key, value);
        } catch (JSONException e) {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    /**
     * Processes the received data; each subclass hands its data to the manager of its feature.
     * A plain response has nothing to process.
     */
    public void processData(Context context) {
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The response as JSON for the game: name, type, action, the message when there is one, and
     * the data under "data" when there is any.
     *
     * @param pretty indent the JSON for reading (two spaces) instead of the compact form
     * @return the JSON text, or null when it cannot be written
     */
    public String toJSONString(boolean pretty) {
        try {
            JSONObject json = toJSON();
            // A null message removes the key rather than writing null, so "message" appears only
            // when set.
            json.put("message", message);

            return pretty ? json.toString(2) : json.toString();
        } catch (JSONException e) {
            LoggingUtil.e("Could not write the response " + getName() + " as JSON: " + e.getMessage());
            return null;
        }
    }

    /**
     * The response in the form a push notification arrives in, so that the game receives a
     * notification built in the SDK exactly like one that was pushed: name, type, action and
     * "data", which is an empty object when nothing was added. Notifications carry no message.
     *
     * @return the JSON text, or null when it cannot be written
     */
    public String toStringNotification() {
        try {
            JSONObject json = toJSON();
            // A null responseData was left out by toJSON, so it is added here as an empty object.
            if (!json.has("data")) {
                json.put("data", new JSONObject());
            }

            return json.toString();
        } catch (JSONException e) {
            LoggingUtil.e("Could not write the notification " + getName() + " as JSON: " + e.getMessage());
            return null;
        }
    }

    /**
     * A null value leaves its key out.
     */
    private JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", getName());
        json.put("type", type);
        json.put("action", action);
        json.put("data", responseData);

        return json;
    }
}
