// Stand-in for Google Play Games services: a player's profile.
package com.google.android.gms.games;

/**
 * Four profile fields only; Play Games' Player is an interface with more.
 */
public final class Player {
    private final String playerId;
    private final String displayName;
    private final String iconImageUrl;
    private final String hiResImageUrl;

    Player(String playerId, String displayName, String iconImageUrl, String hiResImageUrl) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUrl = iconImageUrl;
        this.hiResImageUrl = hiResImageUrl;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getHiResImageUrl() {
        return hiResImageUrl;
    }
}
