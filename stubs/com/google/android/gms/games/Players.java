// Stand-in for Google Play Games services: the players API (Games.Players). The player signed in
// on the stand-in device is the one below.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
    private static final String PLAYER_ID = "g04815162342000000001";

    private final Player current = new Player(PLAYER_ID, "Stand-in Player",
            "https://example.com/games/players/" + PLAYER_ID + "/icon.png",
            "https://example.com/games/players/" + PLAYER_ID + "/hires.png");

    Players() {
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return getCurrentPlayer(client).getPlayerId();
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        Games.checkConnected(client);
        return current;
    }
}
