/*
 * Static helpers that copy games leaderboard and score objects into JSONObject payloads. Each
 * field goes through putString or putOptValue, which log and swallow encoding errors, so one bad
 * field does not stop the rest of the object from being built.
 */
package io.pelradex.sdk.extensions.gpg.gpg29;

import android.util.Log;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import org.json.JSONException;
import org.json.JSONObject;

public final class LeaderBoardJson {
	public static void putOptValue(JSONObject jObj, String name,
			Object value) {
		try {
			// putOpt adds nothing when the name or value is null, so null fields are left out of
			// the JSON rather than written as null.
			jObj.putOpt(name, value);
		} catch (JSONException e) {
			Log.e("[SpilGGSPlugin]", (new StringBuilder())
					.append("Parse error encoding data '").append(name)
					.append("':").toString());
			e.printStackTrace();
		}

	}

	public static void putString(JSONObject jObj, String name, String value) {
		try {
			// A null string is written as "", so keys set here are always present, unlike those
			// set through putOptValue.
			jObj.put(name, value != null ? value : "");
		} catch (Exception e) {
			Log.e("[SpilGGSPlugin]", (new StringBuilder())
					.append("Parse error encoding data '").append(name)
					.append("':").toString());
			e.printStackTrace();
		}
	}

	public static JSONObject leaderboardToJson(Leaderboard leaderboard) {
		JSONObject leaderboardJson = new JSONObject();
		putString(leaderboardJson, "name", leaderboard.getDisplayName());
		putString(leaderboardJson, "leaderboardId",
				leaderboard.getLeaderboardId());
		// scoreOrder is stored as the raw int the library returns.
		putOptValue(leaderboardJson, "scoreOrder", leaderboard.getScoreOrder());
		return leaderboardJson;
	}

	public static JSONObject scoreToJson(LeaderboardScore score) {
		JSONObject jScore = new JSONObject();
		putString(jScore, "displayRank", score.getDisplayRank());
		putString(jScore, "displayScore", score.getDisplayScore());
		putOptValue(jScore, "rank", score.getRank());
		putOptValue(jScore, "score", score.getRawScore());
		putString(jScore, "playerName", score.getScoreHolderDisplayName());
		putString(jScore, "playerId", score.getScoreHolder().getPlayerId());
		putOptValue(jScore, "timestamp", score.getTimestampMillis());
		putOptValue(jScore, "scoreTag", score.getScoreTag());

		// Each Uri is turned into a string first. A null Uri stays null, and putOptValue then
		// omits the key. Both the Uri and URL forms of each image are included.
		putOptValue(jScore, "hiResImageUri", score
				.getScoreHolderHiResImageUri() == null ? null : score
				.getScoreHolderHiResImageUri().toString());
		putOptValue(jScore, "hiResImageUrl",
				score.getScoreHolderHiResImageUrl());
		putOptValue(jScore, "iconImageUri", score
				.getScoreHolderIconImageUri() == null ? null : score
				.getScoreHolderIconImageUri().toString());
		putOptValue(jScore, "iconImageUrl",
				score.getScoreHolderIconImageUrl());
		return jScore;
	}

}
