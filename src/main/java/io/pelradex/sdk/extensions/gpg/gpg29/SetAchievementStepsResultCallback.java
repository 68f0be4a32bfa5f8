/*
 * Turns the result of setting an achievement's steps into a JSON event. The object gets the
 * achievement id from the result, the requested step count and requestId. Status code 0 dispatches
 * SET_ACHIEVEMENT_STEPS_SUCCEEDED, and any other code goes to dispatchStatusError as
 * SET_ACHIEVEMENT_STEPS_FAILED.
 */
package io.pelradex.sdk.extensions.gpg.gpg29;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

import org.json.JSONObject;

/**
 * Reports the result of setAchievementSteps. The event JSON holds the achievement id, the
 * requested step count and requestId.
 */
final class SetAchievementStepsResultCallback implements
		ResultCallback<Achievements.UpdateAchievementResult> {
	final ConnectionManager manager;
	final int numSteps;
	final int requestId;

	@Override
	public final void onResult(Achievements.UpdateAchievementResult result) {
		JSONObject object = new JSONObject();
		LeaderBoardJson.putString(object, "achievementId",
				result.getAchievementId());
		// numSteps is the count kept from construction, not one read back from the result. The
		// event therefore reports what was asked for, whatever the achievement now holds.
		LeaderBoardJson.putOptValue(object, "numSteps", this.numSteps);
		LeaderBoardJson.putOptValue(object, "requestId", requestId);
		int status = result.getStatus().getStatusCode();
		if (status == 0) {
			manager.dispatchJson("SET_ACHIEVEMENT_STEPS_SUCCEEDED", object);
		} else {
			ConnectionManager.dispatchStatusError(manager,
					"SET_ACHIEVEMENT_STEPS_FAILED", status, object);
		}
	}

	SetAchievementStepsResultCallback(ConnectionManager manager,
			int numSteps, int requestId) {
		this.manager = manager;
		this.numSteps = numSteps;
		this.requestId = requestId;
	}
}
