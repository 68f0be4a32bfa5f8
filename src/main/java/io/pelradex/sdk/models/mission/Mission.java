package io.pelradex.sdk.models.mission;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A mission from the mission configuration: the container it belongs to, its objectives, and what
 * the game needs before it (gamePrerequisites) and unlocks with it (gameUnlocks).
 */
public class Mission {
    private int id;
    private String name;
    /**
     * Compared as text with the id given to getMissionsConfiguration, so "7" matches container 7.
     */
    private int containerId;
    /**
     * Starts empty, so a mission without objectives has an empty list.
     */
    private ArrayList<Objective> objectives = new ArrayList<>();
    private JsonObject properties;
    private JsonObject gamePrerequisites;
    private JsonObject gameUnlocks;

    public int getContainerId() {
        return containerId;
    }

    public ArrayList<Objective> getObjectives() {
        return objectives;
    }

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }

    public void setGamePrerequisites(JsonObject gamePrerequisites) {
        this.gamePrerequisites = gamePrerequisites;
    }

    public void setGameUnlocks(JsonObject gameUnlocks) {
        this.gameUnlocks = gameUnlocks;
    }
}
