/*
 * Turns a mission configuration response into lists of containers and missions and hands both to
 * the mission configuration manager when the action is "request". Gson builds each model from its
 * JSON text. The nested "properties", "gamePrerequisites", "gameUnlocks" and per-objective "data"
 * objects are then parsed separately into Gson JsonObject trees and attached through setters. Both
 * lists keep the order of the response arrays.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.pelradex.sdk.mission.MissionConfigurationManager;
import io.pelradex.sdk.models.mission.Container;
import io.pelradex.sdk.models.mission.Mission;
import io.pelradex.sdk.models.mission.Objective;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Response Event carrying the mission configuration sent to the Pelradex SDK.
 *
 */
public class MissionResponseEvent extends ResponseEvent {
    /**
     * Null unless the response data holds the matching key; an empty array gives an empty list
     * instead.
     */
    private ArrayList<Container> receivedContainers = null;
    private ArrayList<Mission> receivedMissions = null;

    /**
     * Basic constructor
     *
     * @param responseEvent a ResponseEvent object containing all the information about this  event
     */
    MissionResponseEvent(ResponseEvent responseEvent) {
        try {
            Gson gson = new Gson();
            JsonParser parser;

            // A response without data carries no containers and no missions.
            if (responseEvent.responseData != null && responseEvent.responseData.has("containers")) {
                receivedContainers = new ArrayList<>();
                JSONArray containersArray = responseEvent.responseData.getJSONArray("containers");
                parser = new JsonParser();

                for (int i = 0; i < containersArray.length(); i++) {
                    Container cntnrObj = gson.fromJson(containersArray.getJSONObject(i).toString(), Container.class);

                    if (containersArray.getJSONObject(i).has("properties")) {
                        cntnrObj.setProperties((JsonObject) parser.parse(containersArray.getJSONObject(i).
                                getJSONObject("properties").toString()));
                    }

                    // Containers are appended in array order with no check for repeated ids.
                    receivedContainers.add(cntnrObj);
                }
            }

            if (responseEvent.responseData != null && responseEvent.responseData.has("missions")) {
                receivedMissions = new ArrayList<>();
                JSONArray missionsArray = responseEvent.responseData.getJSONArray("missions");
                parser = new JsonParser();

                for (int i = 0; i < missionsArray.length(); i++) {
                    Mission mssnObj = gson.fromJson(missionsArray.getJSONObject(i).toString(), Mission.class);

                    // Each nested object is reparsed from its string form, so the model holds a
                    // new Gson tree rather than the org.json object.
                    if (missionsArray.getJSONObject(i).has("properties")) {
                        mssnObj.setProperties((JsonObject) parser.parse(missionsArray.getJSONObject(i).
                                getJSONObject("properties").toString()));
                    }

                    //If we have gamePrerequisites and gameUnlocks
                    if (missionsArray.getJSONObject(i).has("gamePrerequisites")) {
                        // Both are optional and set independently, so a mission may carry either,
                        // both or neither.
                        mssnObj.setGamePrerequisites((JsonObject) parser.parse(missionsArray.getJSONObject(i).
                                getJSONObject("gamePrerequisites").toString()));
                    }
                    if (missionsArray.getJSONObject(i).has("gameUnlocks")) {
                        mssnObj.setGameUnlocks((JsonObject) parser.parse(missionsArray.getJSONObject(i).
                                getJSONObject("gameUnlocks").toString()));
                    }

                    //Copy each objective's raw "data" object onto the parsed objective at the same index;
                    //a mission without objectives and an objective without data keep none
                    JSONArray rawObjectives = missionsArray.getJSONObject(i).optJSONArray("objectives");

                    // The null check sits in the loop condition, so a missing or non-array
                    // "objectives" value skips the loop. With three raw objectives where only the
                    // second has data, only getObjectives().get(1) receives setData.
                    for (int j = 0; rawObjectives != null && j < rawObjectives.length(); j++) {
                        JSONObject rawData = rawObjectives.getJSONObject(j).optJSONObject("data");
                        if (rawData == null) {
                            continue;
                        }
                        JsonObject objData = (JsonObject) parser.parse(rawData.toString());
                        // Relies on the parsed objectives list matching the raw array by index;
                        // the raw object at position j supplies only its data.
                        mssnObj.getObjectives().get(j).setData(objData);
                    }

                    receivedMissions.add(mssnObj);
                }
            }

            // Runs only when all parsing above succeeded; an exception from any mission leaves
            // both lists as far as they got and these fields unset.
            this.setName(responseEvent.getName());
            this.setType(responseEvent.getType());
            this.setAction(responseEvent.getAction());
            this.responseData = responseEvent.responseData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Container> getReceivedContainers() {
        return receivedContainers;
    }

    public ArrayList<Mission> getReceivedMissions() {
        return receivedMissions;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for GameDataResponseEvent");
        // The action is compared as received, without trimming or lowercasing, so only exactly
        // "request" reaches the manager; any other action does nothing.
        String action = this.getAction();

        if (action.equals("request")) {
            MissionConfigurationManager.getInstance(ctx).processMissionConfig(receivedContainers, receivedMissions);
        }
    }
}
