package io.pelradex.sdk.extensions.gpg.gpg29;

/**
 * Reports the metadata of every leaderboard, as LoadLeaderBoardMetaDataResultCallback does for a
 * single one; the event JSON has no leaderboard id.
 */
final class LoadAllLeaderBoardMetaDataResultCallback extends
		LoadLeaderBoardMetaDataResultCallback {

	LoadAllLeaderBoardMetaDataResultCallback(ConnectionManager manager,
			int requestId) {
		// A null id makes the parent's putOptValue leave leaderboardId out of the event.
		super(manager, null, requestId);
	}
}
