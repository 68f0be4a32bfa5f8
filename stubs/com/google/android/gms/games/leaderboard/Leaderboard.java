// Stand-in for Google Play Games services: a leaderboard's metadata.
package com.google.android.gms.games.leaderboard;

/**
 * In Play Games, Leaderboard is an interface with variants and an icon too.
 */
public final class Leaderboard {
    public static final int SCORE_ORDER_SMALLER_IS_BETTER = 0;
    public static final int SCORE_ORDER_LARGER_IS_BETTER = 1;

    private final String leaderboardId;
    private final String displayName;
    private final int scoreOrder;

    Leaderboard(String leaderboardId, String displayName, int scoreOrder) {
        this.leaderboardId = leaderboardId;
        this.displayName = displayName;
        this.scoreOrder = scoreOrder;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getScoreOrder() {
        return scoreOrder;
    }
}
