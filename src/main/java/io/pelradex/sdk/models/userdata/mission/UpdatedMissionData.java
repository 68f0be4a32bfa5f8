package io.pelradex.sdk.models.userdata.mission;

import java.util.ArrayList;

/**
 * The container and mission progress one operation changed, as reported to the game.
 */
public class UpdatedMissionData {
    private ArrayList<ContainerProgress> containerProgressList = new ArrayList<>();
    private ArrayList<MissionProgress> missionProgressList = new ArrayList<>();

    /**
     * Returns the list itself, so operations add their changes to it directly; there is no setter.
     */
    public ArrayList<ContainerProgress> getContainerProgressList() {
        return containerProgressList;
    }

    public ArrayList<MissionProgress> getMissionProgressList() {
        return missionProgressList;
    }
}
