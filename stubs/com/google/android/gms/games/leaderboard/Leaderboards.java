// Stand-in for Google Play Games services: the leaderboards API (Games.Leaderboards). It holds the
// game's leaderboards as the game's services configuration defines them (below) and every score
// submitted to them, in memory. The stand-in device has one player, so a list of scores holds at
// most that player's best in the time span asked for (0 the last day, 1 the last week, 2 all
// time), ranked first; both collections (public, social) are the same. An unknown leaderboard id
// fails with status 1 (internal error).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Leaderboards {
    /**
     * Empty here; in Play Games this result also carries the submitted score's data for each time
     * span.
     */
    public interface SubmitScoreResult extends Result {
    }

    public interface LoadScoresResult extends Result {
        Leaderboard getLeaderboard();

        LeaderboardScoreBuffer getScores();
    }

    public interface LeaderboardMetadataResult extends Result {
        LeaderboardBuffer getLeaderboards();
    }

    private static final int STATUS_OK = 0;
    private static final int STATUS_INTERNAL_ERROR = 1;
    private static final int TIME_SPAN_DAILY = 0;
    private static final int TIME_SPAN_WEEKLY = 1;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Map<String, Leaderboard> leaderboards = new LinkedHashMap<>();
    private final Map<String, List<LeaderboardScore>> submitted = new HashMap<>();

    public Leaderboards() {
        add(new Leaderboard("leaderboard_high_score", "High score", Leaderboard.SCORE_ORDER_LARGER_IS_BETTER));
        add(new Leaderboard("leaderboard_best_time", "Best time", Leaderboard.SCORE_ORDER_SMALLER_IS_BETTER));
    }

    private void add(Leaderboard leaderboard) {
        leaderboards.put(leaderboard.getLeaderboardId(), leaderboard);
        submitted.put(leaderboard.getLeaderboardId(), new ArrayList<>());
    }

    /**
     * Keeps every submitted score; the services keep only each player's best per time span, which
     * this stub picks out when scores are loaded.
     */
    public synchronized PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score, String scoreTag) {
        Games.checkConnected(client);
        List<LeaderboardScore> scores = submitted.get(leaderboardId);
        if (scores != null) {
            scores.add(new LeaderboardScore(Games.Players.getCurrentPlayer(client), score, scoreTag,
                    System.currentTimeMillis(), LeaderboardScore.LEADERBOARD_RANK_UNKNOWN));
        }
        Status status = new Status(scores == null ? STATUS_INTERNAL_ERROR : STATUS_OK);
        return new PendingResult<>(() -> status);
    }

    /**
     * leaderboardCollection and forceReload are ignored, and maxResults only decides between no
     * score and one; player-centred loads return the same list.
     */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        return scores(client, leaderboardId, span, maxResults);
    }

    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        return scores(client, leaderboardId, span, maxResults);
    }

    public synchronized PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, String leaderboardId, boolean forceReload) {
        Games.checkConnected(client);
        Leaderboard leaderboard = leaderboards.get(leaderboardId);
        List<Leaderboard> loaded = new ArrayList<>();
        if (leaderboard != null) {
            loaded.add(leaderboard);
        }
        return metadata(loaded, leaderboard == null ? STATUS_INTERNAL_ERROR : STATUS_OK);
    }

    public synchronized PendingResult<LeaderboardMetadataResult> loadLeaderboardMetadata(GoogleApiClient client, boolean forceReload) {
        Games.checkConnected(client);
        return metadata(new ArrayList<>(leaderboards.values()), STATUS_OK);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        Games.checkConnected(client);
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        Games.checkConnected(client);
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    private synchronized PendingResult<LoadScoresResult> scores(GoogleApiClient client, String leaderboardId, int span, int maxResults) {
        Games.checkConnected(client);
        Leaderboard leaderboard = leaderboards.get(leaderboardId);
        List<LeaderboardScore> ranked = new ArrayList<>();
        if (leaderboard != null) {
            long now = System.currentTimeMillis();
            // Rolling 24-hour and 7-day windows here, where the services reset daily and weekly
            // leaderboards at fixed times.
            long since = span == TIME_SPAN_DAILY ? now - DAY_MILLIS : span == TIME_SPAN_WEEKLY ? now - 7 * DAY_MILLIS : Long.MIN_VALUE;
            boolean largerIsBetter = leaderboard.getScoreOrder() == Leaderboard.SCORE_ORDER_LARGER_IS_BETTER;
            LeaderboardScore best = null;
            for (LeaderboardScore score : submitted.get(leaderboardId)) {
                if (score.getTimestampMillis() >= since && (best == null
                        || (largerIsBetter ? score.getRawScore() > best.getRawScore() : score.getRawScore() < best.getRawScore()))) {
                    best = score;
                }
            }
            if (best != null && maxResults > 0) {
                ranked.add(new LeaderboardScore(best.getScoreHolder(), best.getRawScore(), best.getScoreTag(), best.getTimestampMillis(), 1));
            }
        }
        Status status = new Status(leaderboard == null ? STATUS_INTERNAL_ERROR : STATUS_OK);
        LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(ranked);
        return new PendingResult<>(new LoadScoresResult() {
            @Override
            public Leaderboard getLeaderboard() {
                return leaderboard;
            }

            @Override
            public LeaderboardScoreBuffer getScores() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    private static PendingResult<LeaderboardMetadataResult> metadata(List<Leaderboard> loaded, int statusCode) {
        LeaderboardBuffer buffer = new LeaderboardBuffer(loaded);
        Status status = new Status(statusCode);
        return new PendingResult<>(new LeaderboardMetadataResult() {
            @Override
            public LeaderboardBuffer getLeaderboards() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
