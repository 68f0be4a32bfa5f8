/*
 * Turns the result of revealing an achievement into a JSON event. The object gets the achievement
 * id reported by the result and the stored requestId. Status code 0 then dispatches
 * REVEAL_ACHIEVEMENT_SUCCEEDED, and any other code goes to dispatchStatusError as
 * REVEAL_ACHIEVEMENT_FAILED.
 */
package io.pelradex.sdk.extensions.gpg.gpg29;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

import org.json.JSONObject;

/**
 * Reports the result of revealAchievement. The event JSON holds the achievement id and requestId.
 */
final class RevealAchievementResultCallback implements
		ResultCallback<Achievements.UpdateAchievementResult> {
	final ConnectionManager manager;
	final int requestId;

	@Override
	public final void onResult(Achievements.UpdateAchievementResult result) {
		JSONObject object = new JSONObject();
		// The id is taken from the result, not from the request, so this callback keeps no id
		// string of its own.
		LeaderBoardJson.putString(object, "achievementId",
				result.getAchievementId());
		LeaderBoardJson.putOptValue(object, "requestId", requestId);
		int status = result.getStatus().getStatusCode();
		if (status == 0) {
			manager.dispatchJson("REVEAL_ACHIEVEMENT_SUCCEEDED", object);
		} else {
			ConnectionManager.dispatchStatusError(manager,
					"REVEAL_ACHIEVEMENT_FAILED", status, object);
		}
	}

	RevealAchievementResultCallback(ConnectionManager manager, int requestId) {
		this.manager = manager;
		this.requestId = requestId;
	}
}
