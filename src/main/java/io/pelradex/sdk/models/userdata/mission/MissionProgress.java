package io.pelradex.sdk.models.userdata.mission;

import com.google.gson.JsonObject;

/**
 * The player's progress on one mission, as the game reports it: status, overall progress and the
 * progress of the current session.
 */
public class MissionProgress {
    /**
     * Only id is readable here; the other fields have no accessors in this class.
     */
    private int id;
    private String status;
    private JsonObject progress;
    private JsonObject sessionProgress;

    public int getId() {
        return id;
    }
}
