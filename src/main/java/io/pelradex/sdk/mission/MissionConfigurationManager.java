/*
 * Containers and missions are held as two separate lists. Each list is loaded lazily from its own
 * storage key on first read and replaced whole when processMissionConfig receives it.
 * requestMissionConfig only sends the request event and reads nothing back. There is a single
 * instance per process, created with double-checked locking. The methods that read or replace the
 * lists are synchronized on that instance, so a read never overlaps an update. The getters hand
 * out the held list itself, not a copy.
 */
package io.pelradex.sdk.mission;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.models.mission.Container;
import io.pelradex.sdk.models.mission.Mission;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.storage.StorageUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Keeps the mission configuration (containers and their missions) the backend sent, in memory and
 * in storage.
 */
public class MissionConfigurationManager {

    /**
     * Each list has its own key, so one can be replaced in storage without rewriting the other.
     */
    private static final String CONTAINERS_KEY = "spilMissionContainers";
    private static final String MISSIONS_KEY = "spilMissions";

    private static final Object lock = new Object();
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile MissionConfigurationManager mInstance = null;

    private final Context context;
    private final StorageUtil storageUtil;
    private final Gson gson;
    private ArrayList<Container> containers;
    private ArrayList<Mission> missions;

    private MissionConfigurationManager(Context context) {
        this.context = context;
        this.storageUtil = PelradexSDK.getInstance(context).getStorageUtil();
        this.gson = PelradexSDK.getInstance(context).getGson();
    }

    /**
     * Only the context passed on the first call is kept.
     */
    public static MissionConfigurationManager getInstance(Context context) {
        // The first check, without the lock, keeps later calls cheap. The second check, inside the
        // lock, stops two threads that both saw null from building two instances.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new MissionConfigurationManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The backend answers with a missionConfig response, handled by processMissionConfig.
     */
    public void requestMissionConfig() {
        Event event = new Event(context);
        event.setName("requestMissionConfig");
        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * Returns the stored list when it parses. It returns a new empty list when nothing is stored,
     * the JSON is malformed, or parsing yields null, so callers never receive null.
     */
    private <T> ArrayList<T> load(String key, Type type) {
        String json = storageUtil.getString(key, null);
        if (json != null) {
            try {
                ArrayList<T> list = gson.fromJson(json, type);
                if (list != null) {
                    return list;
                }
            } catch (JsonSyntaxException e) {
                LoggingUtil.e("Stored mission configuration could not be read: " + e.getMessage());
            }
        }
        return new ArrayList<>();
    }

    /**
     * Replaces the stored containers and missions; a null list (absent from the response) keeps
     * the stored one.
     */
    public synchronized void processMissionConfig(ArrayList<Container> receivedContainers, ArrayList<Mission> receivedMissions) {
        // Lists that are null are skipped, so only what the response carried is overwritten. An
        // empty list, by contrast, replaces and clears the stored one.
        if (receivedContainers != null) {
            containers = receivedContainers;
            // Memory and storage are written together, so the list loaded after a restart matches
            // the one held now.
            storageUtil.putString(CONTAINERS_KEY, gson.toJson(containers));
        }
        if (receivedMissions != null) {
            missions = receivedMissions;
            storageUtil.putString(MISSIONS_KEY, gson.toJson(missions));
        }
    }

    public synchronized ArrayList<Container> getContainersConfiguration() {
        if (containers == null) {
            // The TypeToken carries the element type, which Gson needs to build Container objects
            // rather than generic maps.
            containers = load(CONTAINERS_KEY, new TypeToken<ArrayList<Container>>() {
            }.getType());
        }
        return containers;
    }

    /**
     * The missions of the container with this id, or all missions when containerId is null.
     */
    public synchronized ArrayList<Mission> getMissionsConfiguration(String containerId) {
        if (missions == null) {
            missions = load(MISSIONS_KEY, new TypeToken<ArrayList<Mission>>() {
            }.getType());
        }
        if (containerId == null) {
            // This is the held list itself, so changes a caller makes to it change the cached
            // configuration.
            return missions;
        }
        ArrayList<Mission> result = new ArrayList<>();
        for (Mission mission : missions) {
            // Comparing through String.valueOf works whatever type getContainerId returns. For
            // example, id 7 matches "7" but not "07".
            if (String.valueOf(mission.getContainerId()).equals(containerId)) {
                result.add(mission);
            }
        }
        return result;
    }
}
