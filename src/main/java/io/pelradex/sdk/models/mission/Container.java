package io.pelradex.sdk.models.mission;

import com.google.gson.JsonObject;

/**
 * A container grouping missions, from the mission configuration.
 */
public class Container {
    /**
     * Missions point to this id through Mission.containerId.
     */
    private int id;
    private String name;
    private JsonObject properties;

    public void setProperties(JsonObject properties) {
        this.properties = properties;
    }
}
