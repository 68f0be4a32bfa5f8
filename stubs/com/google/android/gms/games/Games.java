// Stand-in for Google Play Games services (v1, called through a GoogleApiClient): the entry point
// with its API token, scope, options and sub-APIs. The stand-in device has one account signed in,
// whose player is Games.Players' current player. Like the services, every call needs a connected
// client and throws IllegalStateException otherwise.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Api<GamesOptions> API = new Api<>();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private static final String ACCOUNT_NAME = "stand-in.player@example.com";

    private Games() {
    }

    public static PendingResult<Status> signOut(GoogleApiClient client) {
        checkConnected(client);
        return new PendingResult<>(new Status(0));
    }

    public static String getCurrentAccountName(GoogleApiClient client) {
        checkConnected(client);
        return ACCOUNT_NAME;
    }

    /** The services' rule for every Games call. */
    public static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class GamesOptions implements Api.ApiOptions.HasOptions {
        private GamesOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            /** The stand-in shows no popups. */
            public Builder setShowConnectingPopup(boolean showConnectingPopup) {
                return this;
            }

            public GamesOptions build() {
                return new GamesOptions();
            }
        }
    }
}
