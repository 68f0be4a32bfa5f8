package io.pelradex.sdk.extensions.gpg.gpg29;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports the result of loadPlayerCenteredScores. The event JSON echoes the request (leaderboard
 * id, collection, max results, force reload, requestId) and, on success, holds the leaderboard and
 * its scores.
 */
class LoadScoresResultCallback implements
		ResultCallback<Leaderboards.LoadScoresResult> {
	/**
	 * This class is not final because LoadTopScoresResultCallback extends it and changes only
	 * eventName.
	 */
	final ConnectionManager manager;
	final String leaderboardId;
	/**
	 * collection, maxResults and forceReload are used only to echo the request back in the event.
	 */
	final int collection;
	final int maxResults;
	final boolean forceReload;
	final int requestId;
	// Event name stem; LoadTopScoresResultCallback (top scores) sets its own.
	String eventName = "LOAD_PLAYER_CENTERED_SCORES";

	@Override
	public final void onResult(Leaderboards.LoadScoresResult result) {
		JSONObject object = new JSONObject();
		// putString is used, so a null leaderboardId still appears as "".
		LeaderBoardJson.putString(object, "leaderboardId", leaderboardId);
		LeaderBoardJson.putOptValue(object, "collection", collection);
		LeaderBoardJson.putOptValue(object, "maxResults", maxResults);
		LeaderBoardJson.putOptValue(object, "forceReload", forceReload);
		LeaderBoardJson.putOptValue(object, "requestId", requestId);
		LeaderboardScoreBuffer buffer = result.getScores();
		int status = result.getStatus().getStatusCode();
		if (status == 0) {
			JSONArray scores = new JSONArray();
			for (int i = 0; i < buffer.getCount(); i++) {
				scores.put(LeaderBoardJson.scoreToJson(buffer.get(i)));
			}
			// The leaderboard is read only on success; on failure the event has no leaderboard or
			// scores keys.
			LeaderBoardJson.putOptValue(object, "leaderboard",
					LeaderBoardJson.leaderboardToJson(result.getLeaderboard()));
			LeaderBoardJson.putOptValue(object, "scores", scores);
			// The event name is the stem plus a suffix, for example
			// LOAD_PLAYER_CENTERED_SCORES_SUCCEEDED or LOAD_TOP_SCORES_FAILED.
			manager.dispatchJson(eventName + "_SUCCEEDED", object);
		} else {
			ConnectionManager.dispatchStatusError(manager,
					eventName + "_FAILED", status, object);
		}
		// The buffer holds the loaded data until it is released.
		buffer.release();
	}

	LoadScoresResultCallback(ConnectionManager manager, String leaderboardId,
			int collection, int maxResults, boolean forceReload, int requestId) {
		this.manager = manager;
		this.leaderboardId = leaderboardId;
		this.collection = collection;
		this.maxResults = maxResults;
		this.forceReload = forceReload;
		this.requestId = requestId;
	}
}
