// Stand-in for Google Play Games services: a score on a leaderboard, with its holder and rank.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

public final class LeaderboardScore {
    /**
     * Package-private here; in Play Games this constant is public.
     */
    static final long LEADERBOARD_RANK_UNKNOWN = -1;

    private final Player holder;
    private final long rawScore;
    private final String scoreTag;
    private final long timestampMillis;
    private final long rank;

    LeaderboardScore(Player holder, long rawScore, String scoreTag, long timestampMillis, long rank) {
        this.holder = holder;
        this.rawScore = rawScore;
        this.scoreTag = scoreTag;
        this.timestampMillis = timestampMillis;
        this.rank = rank;
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }

    public long getRawScore() {
        return rawScore;
    }

    /**
     * Plain digits here; the services format the score as the leaderboard is set up, for example
     * as a time.
     */
    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }

    public String getScoreTag() {
        return scoreTag;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public Player getScoreHolder() {
        return holder;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public String getScoreHolderIconImageUrl() {
        return holder.getIconImageUrl();
    }

    public Uri getScoreHolderIconImageUri() {
        return Uri.parse(holder.getIconImageUrl());
    }

    public String getScoreHolderHiResImageUrl() {
        return holder.getHiResImageUrl();
    }

    public Uri getScoreHolderHiResImageUri() {
        return Uri.parse(holder.getHiResImageUrl());
    }
}
