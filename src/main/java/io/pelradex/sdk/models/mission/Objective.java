package io.pelradex.sdk.models.mission;

import com.google.gson.JsonObject;

/**
 * One objective of a mission; its data is free-form for the game.
 */
public class Objective {
    private int id;
    private String type;
    private JsonObject data;

    public void setData(JsonObject data) {
        this.data = data;
    }
}
