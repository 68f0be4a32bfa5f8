package io.pelradex.sdk.extensions.gpg.gpg29;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports the result of loadLeaderboardMetadata. The event JSON holds the leaderboard id, requestId
 * and, on success, the leaderboards (name, id, score order).
 */
class LoadLeaderBoardMetaDataResultCallback implements
		ResultCallback<Leaderboards.LeaderboardMetadataResult> {
	/**
	 * This class is not final because LoadAllLeaderBoardMetaDataResultCallback extends it.
	 */
	final ConnectionManager manager;
	/**
	 * This is null when every leaderboard was requested.
	 */
	final String leaderboardId;
	final int requestId;

	@Override
	public final void onResult(Leaderboards.LeaderboardMetadataResult result) {
		JSONObject object = new JSONObject();
		// Left out when every leaderboard was asked for.
		LeaderBoardJson.putOptValue(object, "leaderboardId", leaderboardId);
		LeaderBoardJson.putOptValue(object, "requestId", requestId);
		LeaderboardBuffer buffer = result.getLeaderboards();
		int status = result.getStatus().getStatusCode();
		// On failure the event holds only leaderboardId (if set) and requestId.
		if (status == 0) {
			JSONArray leaderboards = new JSONArray();
			// Each leaderboard is converted while the buffer is still valid, before release.
			for (int i = 0; i < buffer.getCount(); i++) {
				leaderboards.put(LeaderBoardJson.leaderboardToJson(buffer.get(i)));
			}
			LeaderBoardJson.putOptValue(object, "leaderboards", leaderboards);
			manager.dispatchJson("LOAD_LEADERBOARD_METADATA_SUCCEEDED", object);
		} else {
			ConnectionManager.dispatchStatusError(manager,
					"LOAD_LEADERBOARD_METADATA_FAILED", status, object);
		}
		// The buffer holds the loaded data until it is released.
		buffer.release();
	}

	LoadLeaderBoardMetaDataResultCallback(ConnectionManager manager,
			String leaderboardId, int requestId) {
		this.manager = manager;
		this.leaderboardId = leaderboardId;
		this.requestId = requestId;
	}
}
