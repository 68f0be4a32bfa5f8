/*
 * Turns an achievements load result into a JSON event for the connection manager. onResult always
 * records the requestId. On status code 0 it converts each achievement in the buffer with
 * achievementToJson and dispatches LOAD_ACHIEVEMENTS_SUCCEEDED. Any other status goes to
 * dispatchStatusError as LOAD_ACHIEVEMENTS_FAILED with the same object. The buffer is released on
 * both paths, after dispatching.
 */
package io.pelradex.sdk.extensions.gpg.gpg29;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports the result of loadAchievements. The event JSON holds requestId and, on success, the
 * achievements with their id, name, description, type, state and, for incremental ones, steps.
 */
final class LoadAchievementsResultCallback implements
		ResultCallback<Achievements.LoadAchievementsResult> {
	final ConnectionManager manager;
	final int requestId;

	@Override
	public final void onResult(Achievements.LoadAchievementsResult result) {
		JSONObject object = new JSONObject();
		// requestId is put in before the status check, so both the success and the failure event
		// carry it.
		LeaderBoardJson.putOptValue(object, "requestId", requestId);
		AchievementBuffer buffer = result.getAchievements();
		int status = result.getStatus().getStatusCode();
		// Only code 0 counts as success. Any nonzero code takes the failure branch, and the object
		// then holds only requestId.
		if (status == 0) {
			JSONArray achievements = new JSONArray();
			// Each entry is read from the buffer and converted to JSON here, before
			// buffer.release() below frees the loaded data.
			for (int i = 0; i < buffer.getCount(); i++) {
				achievements.put(achievementToJson(buffer.get(i)));
			}
			LeaderBoardJson.putOptValue(object, "achievements", achievements);
			manager.dispatchJson("LOAD_ACHIEVEMENTS_SUCCEEDED", object);
		} else {
			ConnectionManager.dispatchStatusError(manager,
					"LOAD_ACHIEVEMENTS_FAILED", status, object);
		}
		// The buffer holds the loaded data until it is released.
		buffer.release();
	}

	/**
	 * Builds one achievement's JSON. The text fields go through putString and the numeric type and
	 * state through putOptValue.
	 */
	static JSONObject achievementToJson(Achievement achievement) {
		JSONObject jAchievement = new JSONObject();
		LeaderBoardJson.putString(jAchievement, "achievementId",
				achievement.getAchievementId());
		LeaderBoardJson.putString(jAchievement, "name", achievement.getName());
		LeaderBoardJson.putString(jAchievement, "description",
				achievement.getDescription());
		LeaderBoardJson.putOptValue(jAchievement, "type", achievement.getType());
		LeaderBoardJson.putOptValue(jAchievement, "state", achievement.getState());
		// Only incremental achievements have steps.
		if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
			// A standard achievement gets no step fields, so its JSON holds only id, name,
			// description, type and state.
			LeaderBoardJson.putOptValue(jAchievement, "currentSteps",
					achievement.getCurrentSteps());
			LeaderBoardJson.putOptValue(jAchievement, "totalSteps",
					achievement.getTotalSteps());
		}
		return jAchievement;
	}

	LoadAchievementsResultCallback(ConnectionManager manager, int requestId) {
		this.manager = manager;
		this.requestId = requestId;
	}
}
