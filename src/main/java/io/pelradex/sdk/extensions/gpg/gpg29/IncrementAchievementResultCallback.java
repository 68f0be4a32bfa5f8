/*
 * Turns the result of one incremental achievement update into an event. The JSON payload carries
 * the achievement id, the step count that was requested and the caller's requestId.
 */
package io.pelradex.sdk.extensions.gpg.gpg29;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

import org.json.JSONObject;

final class IncrementAchievementResultCallback implements
		ResultCallback<Achievements.UpdateAchievementResult> {
	final ConnectionManager manager;
	final int numSteps;
	final int requestId;

	@Override
	public final void onResult(Achievements.UpdateAchievementResult result) {
		JSONObject object = new JSONObject();
		// putString writes "" when the result has no achievement id, so the key is always present.
		LeaderBoardJson.putString(object, "achievementId",
				result.getAchievementId());
		// numSteps is the count passed in, not the achievement's new total.
		LeaderBoardJson.putOptValue(object, "numSteps", this.numSteps);
		LeaderBoardJson.putOptValue(object, "requestId", requestId);
		int status = result.getStatus().getStatusCode();
		// Status 0 means success; any other code goes to dispatchStatusError together with this same
		// JSON.
		if (status == 0) {
			manager.dispatchJson(
					"INCREMENT_ACHIEVEMENT_SUCCEEDED",
					object);
		} else {
			ConnectionManager.dispatchStatusError(manager,
					"INCREMENT_ACHIEVEMENT_FAILED", status,
					object);
		}
	}

	IncrementAchievementResultCallback(ConnectionManager manager,
			int numSteps, int requestId) {
		this.manager = manager;
		this.numSteps = numSteps;
		this.requestId = requestId;
	}
}
