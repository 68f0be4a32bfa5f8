// Stand-in for Google Play Games services: the achievements API (Games.Achievements). It holds the
// game's achievements as the game's services configuration defines them (below) and the signed-in
// player's progress on them, in memory. Its rules, as the services': an unknown id fails (3001); a
// standard achievement is unlocked directly, an incremental one only by its steps (3000 when
// unlocked directly, 3002 when given steps); steps only grow, stop at the total and unlock the
// achievement there, which that call reports as 3003; a hidden achievement can be revealed.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Progress here lives only in this object, so it is lost when the process ends; the services keep
 * it on their servers for each account.
 */
public final class Achievements {
    public interface UpdateAchievementResult extends Result {
        String getAchievementId();
    }

    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    private static final int STATUS_OK = 0;
    private static final int STATUS_ACHIEVEMENT_UNLOCK_FAILURE = 3000;
    private static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
    private static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;
    private static final int STATUS_ACHIEVEMENT_UNLOCKED = 3003;

    private final Map<String, Achievement> achievements = new LinkedHashMap<>();

    public Achievements() {
        add(new Achievement("achievement_first_level", "First level", "Finish the first level.",
                Achievement.TYPE_STANDARD, 0, Achievement.STATE_REVEALED));
        add(new Achievement("achievement_ten_levels", "Ten levels", "Finish ten levels.",
                Achievement.TYPE_INCREMENTAL, 10, Achievement.STATE_REVEALED));
        add(new Achievement("achievement_secret", "Secret", "Find the secret level.",
                Achievement.TYPE_STANDARD, 0, Achievement.STATE_HIDDEN));
    }

    private void add(Achievement achievement) {
        achievements.put(achievement.getAchievementId(), achievement);
    }

    public synchronized PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        Games.checkConnected(client);
        Achievement achievement = achievements.get(id);
        int status;
        if (achievement == null) {
            status = STATUS_ACHIEVEMENT_UNKNOWN;
        } else if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
            status = STATUS_ACHIEVEMENT_UNLOCK_FAILURE;
        } else {
            achievement.state = Achievement.STATE_UNLOCKED;
            status = STATUS_OK;
        }
        return updated(id, status);
    }

    public synchronized PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        Games.checkConnected(client);
        Achievement achievement = achievements.get(id);
        return updated(id, achievement == null ? STATUS_ACHIEVEMENT_UNKNOWN
                : setSteps(achievement, achievement.currentSteps + numSteps));
    }

    public synchronized PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
        Games.checkConnected(client);
        Achievement achievement = achievements.get(id);
        return updated(id, achievement == null ? STATUS_ACHIEVEMENT_UNKNOWN : setSteps(achievement, numSteps));
    }

    public synchronized PendingResult<UpdateAchievementResult> revealImmediate(GoogleApiClient client, String id) {
        Games.checkConnected(client);
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            return updated(id, STATUS_ACHIEVEMENT_UNKNOWN);
        }
        if (achievement.state == Achievement.STATE_HIDDEN) {
            achievement.state = Achievement.STATE_REVEALED;
        }
        return updated(id, STATUS_OK);
    }

    /**
     * forceReload is ignored here and every load copies the in-memory state; the services answer
     * from their local cache unless it is true.
     */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        Games.checkConnected(client);
        List<Achievement> loaded = new ArrayList<>();
        for (Achievement achievement : achievements.values()) {
            loaded.add(achievement.copy());
        }
        AchievementBuffer buffer = new AchievementBuffer(loaded);
        return new PendingResult<>(new LoadAchievementsResult() {
            @Override
            public AchievementBuffer getAchievements() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return new Status(STATUS_OK);
            }
        });
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        Games.checkConnected(client);
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    private static int setSteps(Achievement achievement, int steps) {
        if (achievement.getType() != Achievement.TYPE_INCREMENTAL) {
            return STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
        }
        boolean wasUnlocked = achievement.state == Achievement.STATE_UNLOCKED;
        achievement.currentSteps = Math.min(Math.max(steps, achievement.currentSteps), achievement.getTotalSteps());
        if (wasUnlocked || achievement.currentSteps < achievement.getTotalSteps()) {
            return STATUS_OK;
        }
        achievement.state = Achievement.STATE_UNLOCKED;
        return STATUS_ACHIEVEMENT_UNLOCKED;
    }

    private static PendingResult<UpdateAchievementResult> updated(String id, int status) {
        return new PendingResult<>(new UpdateAchievementResult() {
            @Override
            public String getAchievementId() {
                return id;
            }

            @Override
            public Status getStatus() {
                return new Status(status);
            }
        });
    }
}
