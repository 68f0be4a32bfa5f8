package io.pelradex.sdk.extensions.gpg.gpg29;

/**
 * Reports the result of loadTopScores, as LoadScoresResultCallback does for player-centred
 * scores, under the LOAD_TOP_SCORES_SUCCEEDED/FAILED events.
 */
final class LoadTopScoresResultCallback extends LoadScoresResultCallback {

	LoadTopScoresResultCallback(ConnectionManager manager, String leaderboardId,
			int collection, int maxResults, boolean forceReload, int requestId) {
		super(manager, leaderboardId, collection, maxResults, forceReload,
				requestId);
		// This is set after super returns. onResult reads eventName only when the result arrives,
		// so the new stem applies.
		eventName = "LOAD_TOP_SCORES";
	}
}
