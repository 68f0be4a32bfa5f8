/*
 * Tracks SDK events: trackEvent checks publication, whitelist, the stored privacy flag and the
 * event name, stamps the event with device, session and identity fields, posts it to a NetworkJob
 * on an SDK handler, and mirrors it to Firebase Analytics and the lotameTracker. Responses come
 * back through a map of action listeners held in PelradexSDK and keyed by random ids, and
 * processResponseEvent runs each ResponseEvent's processData before notifying the per-call and
 * global listeners. Events are also kept in storage: a list of recently sent events, and numbered
 * persistence buckets whose count lives under "spilSDKPersistenceSize". Event and send ids come
 * from counters in the same storage. The class is a lazily built singleton that keeps the context
 * of the first getInstance call.
 */
package io.pelradex.sdk.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.config.internal.PelradexConfigManager;
import io.pelradex.sdk.events.internal.HeartbeatEvent;
import io.pelradex.sdk.events.internal.IAPEvent;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.network.NetworkJob;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.device.DeviceUtil;
import io.pelradex.sdk.utils.gcm.GCMUtils;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.other.LimitedSizeQueue;
import io.pelradex.sdk.utils.session.SessionUtil;
import io.pelradex.sdk.utils.userid.UserIDGenerator;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The EventManager class is responsible for sending request for processing received data.
 */
public class EventManager {

    /**
     * Guards the one-time construction in getInstance; mInstance is volatile so threads that skip
     * the lock still see a fully built instance.
     */
    private static final Object lock = new Object();
    private static volatile EventManager mInstance = null;
    /**
     * Number of the newest persistence bucket; buckets are numbered from 1 and stored under
     * "spilSDKPersistenceSpilEvents" plus this number. It is static, so it keeps its value across
     * resetEventManager and is reloaded from storage only when a new instance is constructed.
     */
    private static int persistenceListBucketSize;
    private Context context;
    /**
     * Event names allowed to reach the backend; while the list is empty, trackEvent lets every
     * name through.
     */
    private ArrayList<String> whitelistedEvents = new ArrayList<>();
    /**
     * Restored from storage at construction and written back by saveRecentEvents.
     */
    private LimitedSizeQueue<Event> recentSentEvents;
    /**
     * Held only in memory, with a capacity of 50; setRecentIAPEvents can swap the whole queue out.
     */
    private LimitedSizeQueue<Event> recentIAPEvents;

    private EventManager(Context context) {
        this.context = context;

        // Both reads go through PelradexSDK's storage, so that object must be usable before the
        // first getInstance call.
        recentSentEvents = retrieveRecentEvents();
        persistenceListBucketSize = getPersistenceListSize();

        recentIAPEvents = new LimitedSizeQueue<>(50);
    }

    /**
     * Adds default parameters to events which are sent to the backend.
     *
     * @param event The received data
     * @return The same event with the default parameters added.
     */
    @SuppressLint("HardwareIds")
    private Event addDefaultParameters(Event event) {

        // Each call draws a fresh number from the stored counter, so every tracked event advances
        // "eventId" by one, whether or not the later network send succeeds.
        event.setEventId(getInstance(context).getEventId());
        event.addData("id", event.getEventId());
        event.addData("ts", event.getTimestamp());


        // When isCoppaEnabled is true, the three device-level identifiers (deviceId here,
        // googleAdvertisingId and androidId below) are left out; the SDK's own uid is still sent.
        if (PelradexSDK.getInstance(context).isCoppaEnabled() == false) {
            event.addData("deviceId", UserIDGenerator.getUniqueDeviceId(context));
        }

        event.addData("uid", UserIDGenerator.getPelradexUserId(context));

        event.addData("gcmId", GCMUtils.getGCMID(context));

        String locale;

        // From API level 24 the first entry of the locale list is the primary locale; older
        // releases only expose the single locale field. Either way the result is a string such as
        // "en_US".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0).toString();
        } else {
            locale = context.getResources().getConfiguration().locale.toString();
        }

        event.addData("locale", locale);
        event.addData("appVersion", PelradexSDK.getInstance(context).appVersion);

        event.addData("apiVersion", "5.0.0");

        // Plugin fields are sent only as a pair; if either stored value is missing, neither is
        // added.
        String pluginName = PelradexSDK.getInstance(context).getStorageUtil().getString("pluginName", null);
        String pluginVersion = PelradexSDK.getInstance(context).getStorageUtil().getString("pluginVersion", null);

        if (pluginName != null && pluginVersion != null) {
            event.addData("pluginName", pluginName);
            event.addData("pluginVersion", pluginVersion);
        }

        event.addData("os", "Android");
        event.addData("osVersion", Build.VERSION.RELEASE);
        event.addData("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);

        event.addData("packageName", PelradexSDK.getInstance(context).getApplicationPackageName());

        // The offset combines the standard zone offset and the daylight-saving shift. For a zone
        // one hour ahead of UTC in summer: 3600000 + 3600000 = 7200000 ms, divided by 60000 gives
        // 120, sent as the string "120".
        Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());

        int timezoneOffsetInMs = mCalendar.get(Calendar.ZONE_OFFSET) +
                mCalendar.get(Calendar.DST_OFFSET);
        int timezoneOffsetInMinutes = timezoneOffsetInMs / 60000;

        event.addData("timezoneOffset", timezoneOffsetInMinutes + "");

        event.addData("tto", SessionUtil.getTotalTimeOpen(context));
        event.addData("sessionId", SessionUtil.getSessionId(context));
        event.addData("sessionDuration", SessionUtil.getSessionDuration());

        event.addData("store", PelradexSDK.getInstance(context).getStorageUtil().getString("store", null));

        String googleAdId = PelradexConfigManager.getInstance(context).getGoogleAdvertisingId();

        if (googleAdId != null) {
            if (PelradexSDK.getInstance(context).isCoppaEnabled() == false) {
                event.addData("googleAdvertisingId", googleAdId);
            }
        }

        // A NullPointerException during this lookup only drops androidId; the fields after it are
        // still added.
        try {
            if (PelradexSDK.getInstance(context).isCoppaEnabled() == false) {
                @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                event.addData("androidId", androidId);
            }
        } catch (NullPointerException ex) {
        }


        // The external user id is added only when user data exists and both its provider and
        // userID are set.
        if (UserDataManager.getInstance(context).getUserData() != null) {
            String provider = UserDataManager.getInstance(context).getUserData().getProvider();
            String userID = UserDataManager.getInstance(context).getUserData().getUserID();

            if (provider != null && userID != null) {
                try {
                    JSONObject externalUserId = new JSONObject();
                    externalUserId.put("provider", provider);
                    externalUserId.put("userId", userID);

                    event.addData("externalUserId", externalUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // externalIds is always added, as an empty array when PelradexSDK holds no ids; a
        // JSONException drops the field.
        try {
            JSONArray externalIds = new JSONArray();

            for (Map.Entry<String, String> entry : PelradexSDK.getInstance(context).externalIds.entrySet()) {
                JSONObject externalId = new JSONObject();
                externalId.put("provider", entry.getKey());
                externalId.put("id", entry.getValue());
                externalIds.put(externalId);
            }

            event.addData("externalIds", externalIds);
        } catch (JSONException e) {
        }

        return event;
    }

    /**
     * Per value: JSON null becomes the string "null", booleans stay booleans, strings are kept
     * only when shorter than 100 characters, numbers go through getAsLong, and nested objects or
     * arrays recurse into a child Bundle. Longer strings are skipped without notice. An element
     * that is neither an object nor an array yields an empty Bundle.
     */
    private Bundle getFirebaseBundleFromJson(JsonElement jsonElement) {
        Bundle bundle = new Bundle();

        if (jsonElement.isJsonObject()) {
            // Is an object so a Bundle

            for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {

                if (entry.getValue().isJsonNull()) {
                    bundle.putString(entry.getKey(), "null");
                }

                if (entry.getValue().isJsonPrimitive()) {
                    if (entry.getValue().getAsJsonPrimitive().isBoolean()) {
                        bundle.putBoolean(entry.getKey(), entry.getValue().getAsJsonPrimitive().getAsBoolean());
                    } else if (entry.getValue().getAsJsonPrimitive().isString() && entry.getValue().getAsJsonPrimitive().getAsString().length() < 100) {
                        bundle.putString(entry.getKey(), entry.getValue().getAsJsonPrimitive().getAsString());
                    } else if (entry.getValue().getAsJsonPrimitive().isNumber()) {
                        bundle.putLong(entry.getKey(), entry.getValue().getAsJsonPrimitive().getAsLong());
                    }
                }

                if (entry.getValue().isJsonArray() || entry.getValue().isJsonObject()) {
                    Bundle innerBundle = getFirebaseBundleFromJson(entry.getValue());

                    bundle.putBundle(entry.getKey(), innerBundle);
                }
            }
        } else if (jsonElement.isJsonArray()) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();

            // Bundles have no list type, so array elements are keyed by position: ["a", true]
            // becomes key_0 = "a" and key_1 = true.
            int i = 0;
            for (JsonElement element : jsonArray) {
                String key = "key_" + i;

                if (element.isJsonNull()) {
                    bundle.putString(key, "null");
                }

                if (element.isJsonPrimitive()) {
                    if (element.getAsJsonPrimitive().isBoolean()) {
                        bundle.putBoolean(key, element.getAsJsonPrimitive().getAsBoolean());
                    } else if (element.getAsJsonPrimitive().isString() && element.getAsJsonPrimitive().getAsString().length() < 100) {
                        bundle.putString(key, element.getAsJsonPrimitive().getAsString());
                    } else if (element.getAsJsonPrimitive().isNumber()) {
                        bundle.putLong(key, element.getAsJsonPrimitive().getAsLong());
                    }
                }

                if (element.isJsonArray() || element.isJsonObject()) {
                    Bundle innerBundle = getFirebaseBundleFromJson(element);

                    bundle.putBundle(key, innerBundle);
                }

                i++;
            }
        }

        return bundle;
    }

    /**
     * Gets the unique instance of the EventManager.
     *
     * @return The instance of EventManager.
     */
    public static EventManager getInstance(Context context) {

        // Double-checked locking: the unlocked test keeps later calls cheap, and the second test
        // inside the lock stops two threads that both saw null from each building an instance.
        // Once an instance exists, the context passed in is ignored.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new EventManager(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * Ad callback names that trackLotameEvent forwards; the comparison is exact and
     * case-sensitive.
     */
    public static boolean isLotameAdvertisementEvent(Event event) {
        String name = event.getName();

        return name.equals("bannerDidClick")
                || name.equals("bannerDidDisplay")
                || name.equals("bannerDidHide")
                || name.equals("bannerDidMonetize")

                || name.equals("interstitialDidClick")
                || name.equals("interstitialDidDisplay")
                || name.equals("interstitialDidClose")
                || name.equals("interstitialDidMonetize")

                || name.equals("rewardedVideoDidClick")
                || name.equals("rewardedVideoDidClose")
                || name.equals("rewardedVideoDidDismiss");
    }

    /**
     * The only purchase name forwarded to the lotameTracker; this match is case-sensitive, unlike
     * the trimmed, lower-cased check in trackSpecialEvent.
     */
    public static boolean isLotamePurchaseEvent(Event event) {
        return event.getName().equals("iapPurchased");
    }

    /**
     * Names the SDK sends itself; trackFirebaseEvent and trackLotameEvent skip them. It has no
     * effect on whether an event is sent to the backend.
     */
    public static boolean isReservedEvent(Event event) {
        String name = event.getName();

        return name.equals("requestAssetBundles")
                || name.equals("requestConfig")
                || name.equals("requestGameData")
                || name.equals("setCurrencyLimit")
                || name.equals("setItemLimit")

                || name.equals("heartBeat")
                || name.equals("validateSubscription")
                || name.equals("initializeSdk")
                || name.equals("userChange")
                || name.equals("requestMissionConfig")
                || name.equals("updateUserMissionData")
                || name.equals("requestMoreApps")
                || name.equals("requestSplashscreen")
                || name.equals("requestDailyBonus")
                || name.equals("droppedSplashscreen")
                || name.equals("requestPromotions")
                || name.equals("showPromotionScreen")
                || name.equals("boughtPromotion")
                || name.equals("claimToken")
                || name.equals("requestServerTime")
                || name.equals("userLogin")
                || name.equals("userLogout")
                || name.equals("userPlayAsGuest")
                || name.equals("requestTieredEvents")
                || name.equals("updateTieredEventProgress")
                || name.equals("claimTierReward")
                || name.equals("showTieredEventProgress")
                || name.equals("requestUserData")
                || name.equals("mergeUserData")
                || name.equals("requestOtherUsersGameState")
                || name.equals("updateGameState")
                || name.equals("updatePlayerData")
                || name.equals("advertisementInitialized")
                || name.equals("requestLocalization")
                || name.equals("localizationKeyNotFound")

                || name.equals("install")
                || name.equals("update")
                || name.equals("privacyChanged")
                || name.equals("sessionStart")
                || name.equals("sessionStop")
                || name.equals("error");
    }

    /**
     * Capacity 100. The stored list is assigned to the queue's list field as is, and a missing
     * value or malformed JSON gives an empty list instead of an error.
     */
    private LimitedSizeQueue<Event> retrieveRecentEvents() {
        LimitedSizeQueue<Event> recentEventsQueue = new LimitedSizeQueue<>(100);
        ArrayList<Event> eventList = null;

        final String eventsJSON = PelradexSDK.getInstance(context).getStorageUtil().getString("spilSDKRecentEventList", null);
        if (eventsJSON != null) {
            try {
                Type type = new TypeToken<ArrayList<Event>>() {
                }.getType();
                eventList = PelradexSDK.getInstance(context).getGson().fromJson(eventsJSON, type);
            } catch (JsonSyntaxException ex) {
                eventList = new ArrayList<>();
            }
        } else {
            eventList = new ArrayList<>();
        }

        recentEventsQueue.list = eventList;
        return recentEventsQueue;
    }

    /**
     * Runs only once Firebase is initialised and for non-reserved names. Only customData is
     * mapped, with the same per-value rules as getFirebaseBundleFromJson.
     */
    private void trackFirebaseEvent(Event event) {
        if (PelradexSDK.getInstance(context).firebaseInitialised && !isReservedEvent(event)) {
            Bundle params = new Bundle();

            for (Map.Entry<String, JsonElement> entry : event.customData.entrySet()) {
                if (entry.getValue().isJsonNull()) {
                    params.putString(entry.getKey(), "null");
                }

                if (entry.getValue().isJsonPrimitive()) {
                    if (entry.getValue().getAsJsonPrimitive().isBoolean()) {
                        params.putBoolean(entry.getKey(), entry.getValue().getAsJsonPrimitive().getAsBoolean());
                    } else if (entry.getValue().getAsJsonPrimitive().isString() && entry.getValue().getAsJsonPrimitive().getAsString().length() < 100) {
                        params.putString(entry.getKey(), entry.getValue().getAsJsonPrimitive().getAsString());
                    } else if (entry.getValue().getAsJsonPrimitive().isNumber()) {
                        params.putLong(entry.getKey(), entry.getValue().getAsJsonPrimitive().getAsLong());
                    }
                }

                // The condition reads as (non-empty array) or object, since && binds tighter than
                // ||. Unlike the nested case, an empty array at this level is left out rather than
                // stored as an empty Bundle.
                if (entry.getValue().isJsonArray() && entry.getValue().getAsJsonArray().size() > 0 || entry.getValue().isJsonObject()) {
                    Bundle innerBundle = getFirebaseBundleFromJson(entry.getValue());

                    params.putBundle(entry.getKey(), innerBundle);
                }
            }

            FirebaseAnalytics.getInstance(context).logEvent(event.getName(), params);
            LoggingUtil.d("PelradexSDK Firebase Event: ###" + event.getName() + "### With Params: " + event.customData.toString());
        }
    }

    /**
     * Forwards events only when the tracker exists, is initialised and the name is not reserved,
     * and then only ad or purchase names. Every custom data value is added as a string before
     * bcp() is posted.
     */
    private void trackLotameEvent(final Event event) {
        try {
            if (PelradexSDK.getInstance(context).lotameTracker != null && PelradexSDK.getInstance(context).lotameTracker.isInitialized() && !isReservedEvent(event)) {

                if (!isLotameAdvertisementEvent(event) && !isLotamePurchaseEvent(event)) {
                    return;
                }

                PelradexSDK.getInstance(context).lotameTracker.add("eventName", event.getName());
                PelradexSDK.getInstance(context).lotameTracker.add("pelradexUID", PelradexSDK.getInstance(context).getPelradexUID());


                for (Map.Entry<String, JsonElement> entry : event.customData.entrySet()) {
                    PelradexSDK.getInstance(context).lotameTracker.add(entry.getKey(), entry.getValue().getAsString());
                }

                // bcp() runs on the SDK handler; when that handler is null the values are added
                // but bcp() is not called here.
                if (PelradexSDK.getInstance(context).handler != null)
                    PelradexSDK.getInstance(context).handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PelradexSDK.getInstance(context).lotameTracker.bcp();
                            } catch (NullPointerException | IOException e) {
                                e.printStackTrace();
                            }
                        }

                    });

                LoggingUtil.d("PelradexSDK Lotame Event: ###" + event.getName() + "### With Params: " + event.customData.toString());
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();

            LoggingUtil.e("Pelradex Firebase Module not included! If you want to use Firebase please include the pelradex-sdk-firebase dependency");
        }
    }

    /**
     * Place event in the persistence queue list
     */
    public synchronized void addToPersistenceEventDataList(Event event) {
        // Appends to the newest bucket. A bucket with fewer than 51 events takes the new one; a
        // bucket with 51 is rewritten unchanged and the event starts the next bucket, whose number
        // is saved. Example: bucket 2 holds 51 events, so the event is stored alone under
        // "spilSDKPersistenceSpilEvents3" and the size becomes 3.
        ArrayList<Event> list = getPersistenceEventsList(persistenceListBucketSize);

        if (list.size() < 51) {
            list.add(event);
            savePersistenceEventsList(list, persistenceListBucketSize);
        } else {
            savePersistenceEventsList(list, persistenceListBucketSize);

            persistenceListBucketSize++;
            PelradexSDK.getInstance(context).getStorageUtil().putInt("spilSDKPersistenceSize", persistenceListBucketSize);

            list = new ArrayList<>();
            list.add(event);
            savePersistenceEventsList(list, persistenceListBucketSize);
        }
    }

    /**
     * Adds Event to recent event list
     *
     * @param event - The sent event
     */
    public synchronized void addToRecentSentEvents(Event event) {
        getRecentSentEvents().add(event);
    }

    /**
     * Empties the caller's list and deletes that bucket's key, then lowers the bucket count by
     * one, never below 1. The count drops whichever bucket number is passed: with 3 buckets,
     * clearing bucket 1 or bucket 3 both leave the count at 2.
     */
    public synchronized void clearPersistenceEventDataList(ArrayList<Event> list, int currentBucket) {
        list.clear();
        PelradexSDK.getInstance(context).getStorageUtil().remove("spilSDKPersistenceSpilEvents" + currentBucket);

        if (persistenceListBucketSize > 1) {
            persistenceListBucketSize--;
            PelradexSDK.getInstance(context).getStorageUtil().putInt("spilSDKPersistenceSize", persistenceListBucketSize);
        }
    }

    /**
     * Generated an Event Id which is based on a counter variable
     *
     * @return The current event id, before the counter is incremented.
     */
    public synchronized long getEventId() {
        // Read-then-write of the stored counter: the first call returns 0 and stores 1, the next
        // returns 1. Being synchronized keeps two callers on this instance from getting the same
        // id.
        long eventId = PelradexSDK.getInstance(context).getStorageUtil().getLong("eventId", 0);
        PelradexSDK.getInstance(context).getStorageUtil().putLong("eventId", eventId + 1);
        return eventId;
    }


    /**
     * A missing key or malformed JSON yields a new empty list. Any other exception or error also
     * deletes the stored bucket, so the next read starts empty too.
     */
    public synchronized ArrayList<Event> getPersistenceEventsList(int currentListBucketSize) {
        String json;
        Gson gson;

        try {
            json = PelradexSDK.getInstance(context).getStorageUtil().getString("spilSDKPersistenceSpilEvents" + currentListBucketSize, null);
            if (json != null) {
                try {
                    gson = PelradexSDK.getInstance(context).getGson();
                    Type type = new TypeToken<ArrayList<Event>>() {
                    }.getType();
                    return gson.fromJson(json, type);
                } catch (JsonSyntaxException ex) {
                    return new ArrayList<>();
                }
            }

            return new ArrayList<>();
        } catch (Exception | Error ex) {
            ex.printStackTrace();
            ArrayList<Event> list = new ArrayList<>();

            PelradexSDK.getInstance(context).getStorageUtil().remove("spilSDKPersistenceSpilEvents" + currentListBucketSize);

            return list;
        }
    }

    /**
     * Defaults to bucket 1 when nothing is stored or the read throws.
     */
    public synchronized int getPersistenceListSize() {
        try {
            return PelradexSDK.getInstance(context).getStorageUtil().getInt("spilSDKPersistenceSize", 1);
        } catch (Exception | Error e) {
            return 1;
        }
    }

    /**
     * Gets the current recent IAP event list.
     *
     * @return The recent IAP event queue.
     */
    public LimitedSizeQueue<Event> getRecentIAPEvents() {
        // Replaces a null list so callers always receive a queue that has a list.
        if (recentIAPEvents.list == null) {
            recentIAPEvents.list = new ArrayList<>();
        }

        return recentIAPEvents;
    }

    /**
     * Gets the most recent send event list.
     *
     * @return The recent sent event queue.
     */
    public synchronized LimitedSizeQueue<Event> getRecentSentEvents() {
        return recentSentEvents;
    }

    /**
     * Generates a counting sendId.
     *
     * @return The current send id, before the counter is incremented.
     */
    public long getSendId() {

        // Same read-then-increment scheme as getEventId, under the "sendId" key: returns 0 first,
        // then 1, and so on.
        long sendId = PelradexSDK.getInstance(context).getStorageUtil().getLong("sendId", 0);
        PelradexSDK.getInstance(context).getStorageUtil().putLong("sendId", sendId + 1);

        return sendId;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change what trackEvent lets
     * through.
     */
    public ArrayList<String> getWhitelistedEvents() {
        return whitelistedEvents;
    }

    /**
     * <p>
     * This method uses the processData method implemented in each {@link ResponseEvent} to process retrieved data and publishes it to the SDK.
     * </p>
     *
     * @param event    The {@link ResponseEvent} to process.
     * @param actionId The id of the action that was responsible for initially sending the event.
     */
    public void processResponseEvent(ResponseEvent event, String actionId) {

        // The id is the one that the send callback in trackEvent registered; a null actionId means
        // there is no per-call listener.
        EventActionListener actionListener = null;

        if (actionId != null) {
            actionListener = PelradexSDK.getInstance(context).actionListenerList.get(actionId);
        }

        if (event != null) {
            LoggingUtil.d("Event Received: " + event);
            LoggingUtil.i("Event Received: " + event);

            // Process the data unless the listener asked to skip processing
            if ((actionListener != null && !actionListener.skipProcessing) || actionListener == null) {
                event.processData(context);

                if (actionListener != null) {
                    actionListener.onResponse(event);
                }

                if (PelradexSDK.getInstance(context).globalEventActionListener != null) {
                    PelradexSDK.getInstance(context).globalEventActionListener.onResponse(event);
                }
            } else {
                // actionListener is non-null here, because a null listener always takes the first
                // branch.
                actionListener.onResponse(event);

                if (PelradexSDK.getInstance(context).globalEventActionListener != null) {
                    PelradexSDK.getInstance(context).globalEventActionListener.onResponse(event);
                }
            }

            // Removing the entry after notification means each stored listener is used at most
            // once; a null event leaves its entry in the map.
            PelradexSDK.getInstance(context).actionListenerList.remove(actionId);
        }
    }

    /**
     * Sets the instance to null.
     */
    public void resetEventManager() {
        // The next getInstance builds a fresh instance, which reloads recent events and the bucket
        // count from storage.
        mInstance = null;
    }

    /**
     * Serialises the list under the bucket's key. If serialising or writing throws, the caller's
     * list is emptied and "[]" is stored in its place, so that bucket's events are lost.
     */
    public synchronized void savePersistenceEventsList(ArrayList<Event> eventsList, int currentBucket) {
        try {
            String json = PelradexSDK.getInstance(context).getGson().toJson(eventsList);
            PelradexSDK.getInstance(context).getStorageUtil().putString("spilSDKPersistenceSpilEvents" + currentBucket, json);
        } catch (Exception | Error ex) {
            ex.printStackTrace();

            // Cleanup

            eventsList.clear();

            String json = PelradexSDK.getInstance(context).getGson().toJson(eventsList);
            PelradexSDK.getInstance(context).getStorageUtil().putString("spilSDKPersistenceSpilEvents" + currentBucket, json);
        }
    }

    public synchronized void saveRecentEvents() {
        // Written under the key that retrieveRecentEvents reads, so recent events carry over to a
        // new instance only after this has been called.
        PelradexSDK.getInstance(context).getStorageUtil().putString("spilSDKRecentEventList", PelradexSDK.getInstance(context).getGson().toJson(recentSentEvents.list));
    }

    public void setRecentIAPEvents(LimitedSizeQueue<Event> recentIAPEvents) {
        this.recentIAPEvents = recentIAPEvents;
    }

    /**
     * Sends the requested event to the backend and tracks it with Firebase and Lotame.
     *
     * @param event               The event identifier followed by the content for the request.
     * @param eventActionListener The event action that will be performed.
     */
    public void trackEvent(final Event event, final EventActionListener eventActionListener) {
        // For archived games the backend is skipped, but the event is still logged to Firebase.
        if (PelradexSDK.getInstance(context).isGameUnpublished()) {

            LoggingUtil.e("Event " + event.getName() + " will not be sent because the game with package: " + PelradexSDK.getInstance(context).getApplicationPackageName() + " has been archived. " + "Please request to un-archive it with the administrators of this product.");

            trackFirebaseEvent(event);

            return;
        }

        if (whitelistedEvents.isEmpty() || whitelistedEvents.contains(event.getName())) {
            try {
                // The stored privacy flag gates all tracking: while it is false, nothing goes to
                // the backend, Firebase or the lotameTracker.
                if (PelradexSDK.getInstance(context).getStorageUtil().getBoolean("privacyPolicyStatus2", false)) {

                    // The name check only stops the backend send; an invalid name still reaches
                    // trackFirebaseEvent and trackLotameEvent below.
                    if (DeviceUtil.isAlphaNumeric(event.getName())) {
                        LoggingUtil.d("Tracking event: " + event.toString());

                        // addDefaultParameters returns the object it was given, so event and
                        // finalEvent are the same instance.
                        Event finalEvent = addDefaultParameters(event);

                        Handler handler;

                        // Prefers the SDK's own handler and falls back to the main-thread handler;
                        // with neither, the method returns before Firebase and the lotameTracker
                        // are called.
                        if (PelradexSDK.getInstance(context).handler != null) {
                            handler = PelradexSDK.getInstance(context).handler;
                        } else if (PelradexSDK.getInstance(context).mainThreadHandler != null) {
                            handler = PelradexSDK.getInstance(context).mainThreadHandler;
                        } else {
                            LoggingUtil.e("Error sending event due to sending thread not being present: " + event.getName());
                            return;
                        }

                        // The network job is created on the handler's thread rather than the
                        // caller's.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new NetworkJob().addJob(context, finalEvent, new EventActionListener() {
                                    @Override
                                    public void onResponse(ResponseEvent response) {
                                        // Each response gets a fresh random id under which the
                                        // caller's listener is stored, so processResponseEvent can
                                        // look it up and then remove it.
                                        final String actionIdentifier = UUID.randomUUID().toString();

                                        // Drop 50 stored listeners once more than 100 are pending
                                        if (PelradexSDK.getInstance(context).actionListenerList.size() > 100) {
                                            int index = 0;
                                            Iterator<String> iter = PelradexSDK.getInstance(context).actionListenerList.keySet().iterator();

                                            while (iter.hasNext() && index != 50) {
                                                index++;
                                                iter.next();
                                                iter.remove();
                                            }
                                        }

                                        PelradexSDK.getInstance(context).actionListenerList.put(actionIdentifier, eventActionListener);

                                        // Dispatch goes through PelradexSDK with the new id rather
                                        // than calling this class's processResponseEvent directly.
                                        PelradexSDK.getInstance(context).processResponseEvent(response, actionIdentifier);
                                    }
                                });
                            }
                        });


                    } else {
                        LoggingUtil.e("Event name is invalid! Please only use a-z, A-Z, 0-9, -, _ characters for your event name!");
                    }

                    trackFirebaseEvent(event);
                    trackLotameEvent(event);
                } else {
                    LoggingUtil.e("Pelradex SDK not initialised! Event with name: " + event.getName() + " will not be sent!");
                }
            } catch (Exception e) {
                // Exceptions from any step above are printed and swallowed, so the caller gets no
                // error signal.
                e.printStackTrace();
            }
        } else {
            // Events that are not whitelisted are still logged to Firebase, but are neither sent
            // to the backend nor passed to the lotameTracker.
            LoggingUtil.e("Event " + event.getName() + " will not be sent because it has not been whitelisted by the Pelradex Backend. " + "Visit the Pelradex Console to whitelist your event or contact a Pelradex representative.");

            trackFirebaseEvent(event);

            return;
        }
    }

    /**
     * Marks the event as queued and hands it to a network job. Heartbeat events are cancelled instead.
     *
     * @param event               The event identifier followed by the content for the request.
     * @param eventActionListener The event action that will be performed.
     */
    public void trackEventQueued(final Event event, final EventActionListener eventActionListener) {
        // Queued events skip the whitelist, privacy and name checks, get no default parameters,
        // and hand the listener straight to NetworkJob without using the listener map. Heartbeats
        // are dropped with only an info log.
        try {
            if (!(event instanceof HeartbeatEvent)) {
                event.setQueued(true);

                new NetworkJob().addJob(context, event, eventActionListener);
            } else {
                LoggingUtil.i("Event cancelled: " + event.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an Event from loosely typed JSON and routes it by name. Names are compared after
     * trimming and lower-casing, so " IAPPurchased " matches "iappurchased".
     */
    public void trackSpecialEvent(String eventName, JSONObject parameters, final EventActionListener eventActionListener) {
        Event tempEvent;
        tempEvent = new Event(context);
        tempEvent.setName(eventName);

        try {
            for (int i = 0; i < parameters.length(); i++) {
                String key = parameters.names().getString(i);

                // Values are copied by their runtime type; anything else, such as JSONObject.NULL,
                // is stored as the marker string "INVALID PARAMETER TYPE".
                if (parameters.get(key) instanceof String) {
                    tempEvent.addCustomData(key, parameters.getString(key));
                } else if (parameters.get(key) instanceof Integer) {
                    tempEvent.addCustomData(key, parameters.getInt(key));
                } else if (parameters.get(key) instanceof Boolean) {
                    tempEvent.addCustomData(key, parameters.getBoolean(key));
                } else if (parameters.get(key) instanceof Double) {
                    tempEvent.addCustomData(key, parameters.getDouble(key));
                } else if (parameters.get(key) instanceof Long) {
                    tempEvent.addCustomData(key, parameters.getLong(key));
                } else if (parameters.get(key) instanceof JSONObject) {
                    tempEvent.addCustomData(key, parameters.getJSONObject(key));
                } else if (parameters.get(key) instanceof JSONArray) {
                    tempEvent.addCustomData(key, parameters.getJSONArray(key));
                } else {
                    tempEvent.addCustomData(key, "INVALID PARAMETER TYPE");
                }
            }

            if (eventName.toLowerCase().trim().equals("iappurchased")) {
                IAPEvent iapEvent = new IAPEvent(context);
                iapEvent.setIAPPurchasedEvent();
                // Assigns the same customData object built above, so both events share one map.
                iapEvent.customData = tempEvent.customData;

                String skuId = iapEvent.getCustomDataAsString("skuId");
                String transactionId = iapEvent.getCustomDataAsString("transactionId");

                // With both skuId and transactionId present, the event goes to
                // processIAPPurchaseEvent along with the SKU, and eventActionListener is not
                // passed on. If either is missing, the event goes straight through trackEvent.
                if (skuId != null && transactionId != null) {
                    LoggingUtil.d("iappurchased detected, retrieving price and currency for SKU \"" + skuId + "\"");

                    PelradexSDK.getInstance(context).processIAPPurchaseEvent(iapEvent, skuId);
                } else {
                    LoggingUtil.d("iappurchased detected in test mode");

                    // The wrapper calls the caller's listener, if any, and then passes the
                    // response as JSON to sendDataToUnity under "OnResponseReceived".
                    this.trackEvent(iapEvent, new EventActionListener() {
                        @Override
                        public void onResponse(ResponseEvent response) {
                            if (eventActionListener != null) {
                                eventActionListener.onResponse(response);
                            }

                            PelradexSDK.getInstance(context).sendDataToUnity("OnResponseReceived", response.toJSONString(false));
                        }
                    });
                }
            } else if (eventName.toLowerCase().trim().equals("updateplayerdata")) {
                // wallet and inventory may arrive as JSON strings; each one is reparsed into an
                // object and put back under the same key. A string that fails to parse stays as it
                // was.
                if (tempEvent.customData.has("wallet")) {
                    try {
                        JSONObject wallet = new JSONObject(tempEvent.getCustomDataAsString("wallet"));
                        tempEvent.customData.remove("wallet");
                        tempEvent.addCustomData("wallet", wallet);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (tempEvent.customData.has("inventory")) {
                    try {
                        JSONObject inventory = new JSONObject(tempEvent.getCustomDataAsString("inventory"));
                        tempEvent.customData.remove("inventory");
                        tempEvent.addCustomData("inventory", inventory);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // trackingOnly is rewritten as the boolean that getCustomDataAsBoolean returns for
                // the stored value.
                tempEvent.addCustomData("trackingOnly", tempEvent.getCustomDataAsBoolean("trackingOnly"));

                // This branch passes the caller's listener directly, so sendDataToUnity is not
                // called for its response.
                this.trackEvent(tempEvent, eventActionListener);
            } else if (eventName.toLowerCase().trim().equals("requestrewardvideo")) {
                // Nothing is sent for this name, and the listener is never called.
                LoggingUtil.w("Ad part is removed from Pelradex SDK");
            } else {
                this.trackEvent(tempEvent, new EventActionListener() {
                    @Override
                    public void onResponse(ResponseEvent response) {
                        if (eventActionListener != null) {
                            eventActionListener.onResponse(response);
                        }

                        PelradexSDK.getInstance(context).sendDataToUnity("OnResponseReceived", response.toJSONString(false));
                    }
                });
            }
        } catch (JSONException e) {
            // A JSONException while the parameters are being copied abandons the event before
            // anything is sent.
            e.printStackTrace();
        }
    }
}
