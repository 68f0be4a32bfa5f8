/*
 * Turns a score submission result into a JSON event. The object gets the leaderboard id, score and
 * requestId given at construction. Status code 0 dispatches SUBMIT_SCORE_SUCCEEDED, and any other
 * code goes to dispatchStatusError as SUBMIT_SCORE_FAILED.
 */
package io.pelradex.sdk.extensions.gpg.gpg29;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONObject;

/**
 * Reports the result of submitScore. The event JSON holds the leaderboard id, the submitted score
 * and requestId.
 */
final class SubmitScoreResultCallback implements
		ResultCallback<Leaderboards.SubmitScoreResult> {
	final ConnectionManager manager;
	final String leaderboardId;
	final long score;
	final int requestId;

	@Override
	public final void onResult(Leaderboards.SubmitScoreResult result) {
		JSONObject object = new JSONObject();
		LeaderBoardJson.putString(object, "leaderboardId", leaderboardId);
		// score is the long kept at construction, not a value read from the result. Nothing from
		// the result but its status code is used here.
		LeaderBoardJson.putOptValue(object, "score", score);
		LeaderBoardJson.putOptValue(object, "requestId", requestId);
		int status = result.getStatus().getStatusCode();
		if (status == 0) {
			manager.dispatchJson("SUBMIT_SCORE_SUCCEEDED", object);
		} else {
			ConnectionManager.dispatchStatusError(manager,
					"SUBMIT_SCORE_FAILED", status, object);
		}
	}

	SubmitScoreResultCallback(ConnectionManager manager, String leaderboardId,
			long score, int requestId) {
		this.manager = manager;
		this.leaderboardId = leaderboardId;
		this.score = score;
		this.requestId = requestId;
	}
}
