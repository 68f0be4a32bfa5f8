// Stand-in for Google Play Games services: an achievement with the player's progress on it.
package com.google.android.gms.games.achievement;

public final class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final String achievementId;
    private final String name;
    private final String description;
    private final int type;
    private final int totalSteps;
    int state;
    int currentSteps;

    Achievement(String achievementId, String name, String description, int type, int totalSteps, int state) {
        this.achievementId = achievementId;
        this.name = name;
        this.description = description;
        this.type = type;
        this.totalSteps = totalSteps;
        this.state = state;
    }

    Achievement copy() {
        Achievement copy = new Achievement(achievementId, name, description, type, totalSteps, state);
        copy.currentSteps = currentSteps;
        return copy;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns 0 for a standard achievement here, as getTotalSteps does; Play Games allows these
     * calls only on incremental achievements and throws otherwise.
     */
    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }
}
