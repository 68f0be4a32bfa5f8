/*
 * Holds one SDK event: a name, an id, a creation timestamp, a token taken from the SDK singleton,
 * a queued flag, a retry reason and two Gson JSON maps, data and customData. Overloaded add
 * methods fill the maps and typed getters read them back. Every add and get catches any exception,
 * logs it and carries on, so a bad value is dropped instead of being thrown to the caller.
 * handleNetworkError does nothing here, and the handled flag lets an override record that it has
 * already run.
 */
package io.pelradex.sdk.events;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Event {
    /**
     * Shared by every Event instance and subclass, so setTAG changes it for all of them at once.
     */
    private static String TAG = Event.class.getSimpleName();
    private long eventId;
    private String name;
    /**
     * Changed only through setNetworkErrorHandled; overrides of handleNetworkError set it after
     * reporting a failure and check it first to avoid reporting twice.
     */
    private boolean isNetworkErrorHandled = false;
    private boolean queued;
    /**
     * These maps are public, so callers can replace them or set them to null; every add method
     * therefore recreates a missing map before writing.
     */
    public JsonObject data;
    public JsonObject customData;
    private long timestamp;
    /**
     * Used only by the overloads that take org.json values, to re-parse their text into Gson
     * trees.
     */
    private JsonParser jsonParser;
    private String retryReason;
    private String spilToken;

    /**
     * Leaves every field at its default: data, customData, jsonParser, retryReason and spilToken
     * are null and the timestamp is zero. The add methods recreate missing maps on their first
     * write.
     */
    public Event(){

    }
    public Event(Context context) {
        this.data = new JsonObject();
        this.customData = new JsonObject();
        // Wall-clock creation time in milliseconds, kept until setTimestamp replaces it.
        this.timestamp = System.currentTimeMillis();
        this.queued = false;
        jsonParser = new JsonParser();
        // Empty, not null, so hasRetryReason starts out false.
        retryReason = "";
        // The token is read once here, so a token that changes later does not reach an event that
        // is already built.
        this.spilToken = PelradexSDK.getInstance(context).getPelradexToken();
    }

    public static String getTAG() {
        return TAG;
    }

    public static void setTAG(String TAG) {
        Event.TAG = TAG;
    }

    /**
     * Each addCustomData overload writes into customData and replaces any value already under the
     * same key. Any exception is logged and swallowed, and the map stays as it was.
     */
    public void addCustomData(String key, long value) {
        try {
            if (customData == null) {
                customData = new JsonObject();
            }
            customData.addProperty(key, value);
        } catch (Exception e) {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addCustomData(String key, int value) {
        try {
            if (customData == null) {
                customData = new JsonObject();
            }
            customData.addProperty(key, value);
        } catch (Exception e) {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }
    public void addCustomData(String key, double value) {
        try {
            if (customData == null) {
                customData = new JsonObject();
            }
            customData.addProperty(key, value);
        } catch (Exception e) {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }
    public void addCustomData(String key, String value) {
        try {
            if (customData == null) {
                customData = new JsonObject();
            }
            customData.addProperty(key, value);
        } catch (Exception e) {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }
    public void addCustomData(String key, JSONObject value){
        try{
            if(customData == null){
                customData = new JsonObject();
            }
            // Converts the org.json object to Gson by serialising and re-parsing it, so the stored
            // tree is a separate copy. A null value throws here, is only logged, and the key is
            // not added.
            JsonObject valueJson = (JsonObject)jsonParser.parse(value.toString());
            customData.add(key,valueJson);
        }catch (Exception e){
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }
    public void addCustomData(String key, JsonArray value) {
        try{
            if(customData == null){
                customData = new JsonObject();
            }
            // Unlike the org.json overloads, this stores the caller's own Gson instance, so later
            // changes the caller makes to it show up in customData.
            customData.add(key,value);
        }catch (Exception e){
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }
    public void addCustomData(String key, JsonObject value) {
        try{
            if(customData == null){
                customData = new JsonObject();
            }
            customData.add(key,value);
        }catch (Exception e){
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addCustomData(String key, JSONArray value){
        try{
            if(customData == null){
                customData = new JsonObject();
            }
            // Uses the same serialise-and-reparse conversion as the JSONObject overload, producing
            // a Gson array copy.
            JsonArray valueJsonArray = (JsonArray)jsonParser.parse(value.toString());
            customData.add(key,valueJsonArray);
        }catch (Exception e){
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addCustomData(String key, boolean value){
        try {
            if (customData == null) {
                customData = new JsonObject();
            }
            customData.addProperty(key, value);
        } catch (Exception e) {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }
    /**
     * The addData overloads mirror addCustomData but write to data, and take only long, String,
     * boolean and the two org.json types.
     */
    public void addData(String key, long value) {
        try {
            if (data == null) {
                data = new JsonObject();
            }
            data.addProperty(key, value);
        } catch (Exception e) {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }

    public void addData(String key, String value) {
        try {
            if (data == null) {
                data = new JsonObject();
            }
            data.addProperty(key, value);
        } catch (Exception e) {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }
    public void addData(String key, JSONArray value){
        try{
            if(data == null){
                data = new JsonObject();
            }
            JsonArray valueJsonArray = (JsonArray)jsonParser.parse(value.toString());
            data.add(key,valueJsonArray);
        }catch (Exception e){
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }
    public void addData(String key, JSONObject value){
        try{
            if(data == null){
                data = new JsonObject();
            }
            JsonObject valueJson = (JsonObject)jsonParser.parse(value.toString());
            data.add(key,valueJson);
        }catch (Exception e){
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }
    public void addData(String key, boolean value){
        try {
            if (data == null) {
                data = new JsonObject();
            }
            data.addProperty(key, value);
        } catch (Exception e) {
            LoggingUtil.e("error adding data " + e.getMessage());
        }
    }


    /**
     * Handles a network error for this event. The default implementation does nothing;
     * subclasses override it.
     */

    public void handleNetworkError(Context context){

    }
    public long getEventId() {
        return eventId;
    }

    public String getName() {
        return name;
    }

    public String getRetryReason() {
        return retryReason;
    }

    public String getSpilToken() {
        return spilToken;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * True whenever retryReason is anything other than the empty string set by the Context
     * constructor.
     */
    public boolean hasRetryReason() {
        return !"".equals(retryReason);
    }

    public boolean isNetworkErrorHandled() {
        return isNetworkErrorHandled;
    }

    public boolean isQueued() {
        return queued;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkErrorHandled(boolean networkErrorHandled) {
        isNetworkErrorHandled = networkErrorHandled;
    }

    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    public void setRetryReason(String retryReason) {
        // Each new reason is logged at debug level before it is stored.
        LoggingUtil.d("Event setRetryReason: "+retryReason);
        this.retryReason = retryReason;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the value under key as a string; for example, a stored number 5 comes back as "5".
     * Returns null when data is null, the key is absent, or the conversion throws, such as for a
     * nested object.
     */
    public String getData(String key){
        try {
            if(data != null && data.has(key)){
                return data.get(key).getAsString();
            }
        }catch (Exception e){
            LoggingUtil.e("error getting data "+e.getMessage());
        }
        return null;
    }

    /**
     * Gson converts on read: a stored "7" string yields 7 and 3.9 yields 3. A value like "x"
     * throws inside, is logged, and 0 is returned, the same as for a missing key.
     */
    public int getCustomDataAsInt(String key){
        try {
            if(customData != null && customData.has(key)){
                return customData.get(key).getAsInt();
            }
        }catch (Exception e){
            LoggingUtil.e("error getting data "+e.getMessage());
        }
        return 0;
    }
    /**
     * Returns null for a missing key or when the value cannot be read as a string.
     */
    public String getCustomDataAsString(String key){
        try {
            if(customData != null && customData.has(key)){
                return customData.get(key).getAsString();
            }
        }catch (Exception e){
            LoggingUtil.e("error getting data "+e.getMessage());
        }
        return null;
    }
    /**
     * A stored string is read with Boolean.parseBoolean, so "true" in any letter case gives true
     * and any other text gives false; a missing key also gives false.
     */
    public boolean getCustomDataAsBoolean(String key){
        try {
            if(customData != null && customData.has(key)){
                return customData.get(key).getAsBoolean();
            }
        }catch (Exception e){
            LoggingUtil.e("error getting data "+e.getMessage());
        }
        return false;
    }

    @Override
    public String toString(){
        // Only customData is printed, not data; a null map prints as empty text.
        String customDataString = "";
        if(customData!=null){
            customDataString = customData.toString();
        }
        // Locale.ENGLISH keeps the number formatting independent of the device locale.
        return String.format(Locale.ENGLISH,"Event: name=%s, id=%s, queued=%b, ts=%d, retryReason=%s, customData=%s",name,eventId,queued,timestamp,retryReason,customDataString);
    }

}
