/*
 * Drives a Google Play games API client and reports everything back to the game as an event code
 * plus a string payload. connectClient builds the client and connects, and signIn reconnects it on
 * request. onConnected, onConnectionFailed and onActivityResult move the shared flags isSignedIn,
 * lastSignedIn, signInRequested, shouldResolve and isResolving, and dispatch SIGN_IN_SUCCEEDED,
 * SIGN_IN_FAILED or SIGNED_OUT. Achievement and leaderboard calls return at once and pass a
 * callback object that dispatches the result later, while the view methods start activities whose
 * request codes onActivityResult maps to dismissal events. googleApiClient is null until
 * connectClient runs, so call it before any other method that uses the client.
 */
package com.ixdanix.extensions.ggs.gpg29;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREBitmapData;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectionManager extends JsonHelper implements AndroidActivityInterface,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Maps a status code to its description for reportErrorCode. It is filled once in the static
	 * block, and a code with no entry is reported as "Unknown Error".
	 */
	private static final HashMap<Integer, String> errorMessages = new HashMap<Integer, String>();
	/**
	 * Null until connectClient first runs. Apart from isClientConnected and the getters guarded by
	 * it, methods dereference this field directly.
	 */
	protected GoogleApiClient googleApiClient;

	static {
		errorMessages.put(3002,
				"Cannot increment non-incremental achievement.");
		errorMessages.put(3001, "Unknown achievement Id.");
		errorMessages
				.put(3003,
						"Indicates that the incremental achievement was also unlocked when the call was made to increment the achievement.");
		errorMessages
				.put(3000,
						"An incremental achievement cannot be unlocked directly, so the call to unlock achievement failed.");
		errorMessages.put(8,
				"The developer has misconfigured their application in some way.");
		errorMessages
				.put(2,
						"The GamesClient is in an inconsistent state and must reconnect to the service to resolve the issue. Further calls to the service using the current connection are unlikely to succeed.");
		errorMessages
				.put(9,
						"The specified game ID was not recognized by the server.");
		errorMessages
				.put(1,
						"An unspecified error occurred; no more specific information is available. The device logs may provide additional data.");
		errorMessages.put(14,
				"Was interrupted while waiting for the result.");
		errorMessages
				.put(7002,
						"Constant indicating that real-time room ID provided by the user is not a valid or it is not currently active real-time room.");
		errorMessages
				.put(7,
						"The game is not licensed to the user. Further calls will return the same code.");
		errorMessages
				.put(6000,
						"The user is not allowed to create a new multiplayer game at this time. This could occur if the user has too many outstanding invitations already.");
		errorMessages
				.put(6001,
						"The user attempted to invite another user who was not authorized to see the game. This can occur if a trusted tester invites a user who is not a trusted tester while the game is unpublished. In this case, the invitations will not be sent.");
		errorMessages
				.put(4,
						"A network error occurred while attempting to retrieve fresh data, and no data was available locally.");
		errorMessages
				.put(5,
						"A network error occurred while attempting to modify data, but the data was successfully modified locally and will be updated on the network the next time the device is able to sync.");
		errorMessages
				.put(6,
						"A network error occurred while attempting to perform an operation that requires network access. The operation may be retried later.");
		errorMessages
				.put(3,
						"A network error occurred while attempting to retrieve fresh data, but some locally cached data was available. The data returned may be stale and/or incomplete.");
		errorMessages.put(0, "The operation was successful.");
		errorMessages
				.put(7007,
						"Trying to start a join/create operation while another is already in flight.");
		errorMessages
				.put(7003,
						"Constant indicating that the ID of the participant provided by the user is not currently connected to the client in the real-time room.");
		errorMessages
				.put(7000,
						"Failed to initialize the network connection for a real-time room.");
		errorMessages
				.put(7005,
						"The room is not currently active. This action cannot be performed on an inactive room.");
		errorMessages
				.put(7001,
						"Failed to send message to the peer participant for a real-time room.");
		errorMessages
				.put(7004,
						"Failed to send message to the peer participant for a real-time room, since the user has not joined the room.");
		errorMessages.put(2000,
				"Some of the batched network operations succeeded.");
		errorMessages
				.put(2001,
						"All of the request update operations attempted failed.");
		errorMessages.put(15,
				"The operation timed out while awaiting the result.");
	}

	// /////////////Client Fields ///////////////////////////////////////
	protected String scope = null;
	/**
	 * True while a resolution started by onConnectionFailed is pending. Further failures are only
	 * logged until onActivityResult sees request code 9001 and clears it.
	 */
	protected boolean isResolving = false;
	/**
	 * Set by connectClient when its requestCode is positive and consumed by the next handled
	 * failure, so one connect shows at most one resolution.
	 */
	protected boolean shouldResolve = false;
	/**
	 * Set by signIn and cleared by signOut, by a handled failure and by the sign-in activity
	 * result. Like shouldResolve, it lets a failure open a resolution.
	 */
	protected boolean signInRequested = false;
	/**
	 * Set in onConnected. Cleared on a connection failure, on sign-out, on a failed sign-in result
	 * and on a connection reset.
	 */
	protected boolean isSignedIn = false;
	protected int clientMode = 1;

	/**
	 * The sign-in state the game was last told about. onConnected dispatches SIGN_IN_SUCCEEDED
	 * only when it is false, and the reset in onActivityResult dispatches SIGNED_OUT only when it
	 * is true.
	 */
	private boolean lastSignedIn = false;
	private Map<String, FREBitmapData> bitmapCache;
	protected boolean initialized;

	public ConnectionManager(Activity activity, ExtensionBridge container) {
		super(activity, container);
		lastSignedIn = false;
		this.bitmapCache = new HashMap<String, FREBitmapData>();
		// Hands this object to the container as its activity interface, so lifecycle and
		// activity-result calls can reach the methods below.
		container.registerActivity(this);
		initialized = false;
	}

	/**
	 * Adds errorId and message to the caller's JSON and dispatches it under eventName. For
	 * example, code 3001 gives errorId 3001 with "Unknown achievement Id.", while a code with no
	 * table entry, such as 42, gives "Unknown Error".
	 */
	static void reportErrorCode(ConnectionManager bridge, String eventName,
			int code, JSONObject jObj) {
		String description = errorMessages.get(code);
		if (description == null) {
			description = "Unknown Error";
		}
		// This payload is sent instead if either put throws.
		String ret = "{'errorId':" + -1000
				+ ",'message':'parse failed'}";
		try {
			jObj.put("errorId", code);
			jObj.put("message", description);
			ret = jObj.toString();
		} catch (JSONException e) {
			// bogus error, ignore
			e.printStackTrace();
		}
		bridge.dispatchEvent(eventName, ret);
	}

	/**
	 * Return the displayable name of the current player as a String. This name
	 * is suitable for displaying to other players. If the client is not
	 * connected, an empty string is returned.
	 */
	public final String getCurrentPlayerName() {
		if (!isClientConnected()) {
			return "";
		}
		return Games.Players.getCurrentPlayer(this.googleApiClient)
				.getDisplayName();
	}

	@Override
	public final void logScreenOrientation(Configuration config) {
		Log.d("[SpilGGSPlugin]", "CONFIG NOW:" + config.orientation);
	}

	/**
	 * Builds a new client on every call, after disconnecting the previous one, and starts
	 * connecting. allowsSilent true hides the connecting popup. A positive requestCode lets the
	 * first failure show a resolution dialog.
	 */
	public final void connectClient(int requestCode, boolean allowsSilent) {
		Games.GamesOptions gOptions = Games.GamesOptions.builder().setShowConnectingPopup(
				(allowsSilent == false)).build();
		Log.d("[SpilGGSPlugin]", "Set gOptions showConnecting="
				+ (!allowsSilent));

		Log.d("[SpilGGSPlugin]", "ACTIVITY: " + this.activity);
		Log.d("[SpilGGSPlugin]", "PRE API:");
		try {
			Log.d("[SpilGGSPlugin]", "Builder instance.");
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
					this.activity);
			Log.d("[SpilGGSPlugin]", "Builder is: " + builder);
			builder.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Games.API, gOptions).addScope(Games.SCOPE_GAMES);
			Log.d("[SpilGGSPlugin]", "Post api");
			// Popups from the games API are attached to the activity's top-level decor view.
			builder.setViewForPopups(this.activity.getWindow().getDecorView());

			Log.d("[SpilGGSPlugin]", "Prebuild");
			// The old client is disconnected before the field is overwritten, so it does not stay
			// connected alongside the new one.
			if (this.googleApiClient != null) {
				this.googleApiClient.disconnect();
			}
			this.googleApiClient = builder.build();
			Log.d("[SpilGGSPlugin]", "did build");
		} catch (Exception e) {
			Log.e("[SpilGGSPlugin]", "Exception during construction");
			e.printStackTrace();
		}

		Log.d("[SpilGGSPlugin]", "POST CLIENT: " + this.googleApiClient);

		// Only the sign of requestCode matters. The value itself is not stored, and resolutions
		// always use request code 9001, so 1 and 9001 behave alike.
		this.shouldResolve = (requestCode > 0);

		Log.d("[SpilGGSPlugin]", "PRECONNECT");
		try {
			this.googleApiClient.connect();
		} catch (Exception e) {
			Log.d("[SpilGGSPlugin]", "CONNECT EXCEPT! "
					+ e.getLocalizedMessage());
			e.printStackTrace();
		}
		Log.d("[SpilGGSPlugin]", "POSTCONNECT");
	}

	@TargetApi(3)
	public final void requestAuthToken(String authScope) {
		// The scope goes in a field rather than into the task, and fetchAuthToken reads it from
		// there on the background thread.
		this.scope = authScope;
		// doInBackground ignores the single null parameter.
		new GGSAsyncTask(this).execute(new Object[] { null });
	}

	/**
	 * Returns at once. The callback object keeps requestId and dispatches the outcome as an event
	 * when the result arrives, as do the other achievement and leaderboard calls below.
	 */
	public final void unlockAchievement(String id, int requestId) {
		Games.Achievements
				.unlockImmediate(this.googleApiClient, id)
				.setResultCallback(
						new UnlockAchievementResultCallback(this, requestId));
	}

	/**
	 * The callback keeps steps so its events can report how many steps were requested.
	 */
	public final void incrementAchievement(String id, int steps, int requestId) {
		Games.Achievements.incrementImmediate(this.googleApiClient, id, steps)
				.setResultCallback(
						new IncrementAchievementResultCallback(this, steps,
								requestId));
	}

	public final void loadTopScores(String id, int timeSpan,
			int leaderboardCollection, int count, boolean cached, int requestId) {
		Games.Leaderboards.loadTopScores(this.googleApiClient, id, timeSpan,
				leaderboardCollection, count, cached).setResultCallback(
				new LoadTopScoresResultCallback(this, id, leaderboardCollection,
						count, cached, requestId));
	}

	public final void loadLeaderboardMetaData(String id, int requestId,
			boolean cached) {
		Games.Leaderboards
				.loadLeaderboardMetadata(this.googleApiClient, id, cached)
				.setResultCallback(
						new LoadLeaderBoardMetaDataResultCallback(this, id,
								requestId));
	}

	public final void submitScore(String id, long score, int requestId,
			String metadata) {
		Games.Leaderboards
				.submitScoreImmediate(this.googleApiClient, id, score, metadata)
				.setResultCallback(
						new SubmitScoreResultCallback(this, id, score, requestId));
	}

	/**
	 * False before the first connectClient, while the field is still null.
	 */
	public final boolean isClientConnected() {
		return this.googleApiClient == null ? false : this.googleApiClient
				.isConnected();
	}

	/**
	 * Does nothing when already connected. Otherwise it marks the attempt as user-requested, so a
	 * failure opens a resolution, and clears lastSignedIn, so a success dispatches
	 * SIGN_IN_SUCCEEDED again.
	 */
	public final void signIn() {
		if (!this.isClientConnected()) {
			this.signInRequested = true;
			this.lastSignedIn = false;
			this.googleApiClient.connect();
		}
	}

	public final void loadAchievements(int requestId, boolean cached) {
		Games.Achievements.load(this.googleApiClient, cached)
				.setResultCallback(
						new LoadAchievementsResultCallback(this, requestId));
	}

	/**
	 * onActivityResult matches request code 145145235 to dispatch LEADERBOARD_VIEW_DISMISSED. The
	 * other two view methods use their own codes in the same way.
	 */
	public final void showLeaderboard(String leaderboardId) {
		this.activity.startActivityForResult(Games.Leaderboards
				.getLeaderboardIntent(this.googleApiClient, leaderboardId),
				145145235);
	}

	public final void revealAchievement(String achievementId, int requestId) {
		Games.Achievements.revealImmediate(this.googleApiClient, achievementId)
				.setResultCallback(
						new RevealAchievementResultCallback(this, requestId));
	}

	public final void setAchievementSteps(String achievementId, int stepCount,
			int requestId) {
		Games.Achievements
				.setStepsImmediate(this.googleApiClient, achievementId,
						stepCount).setResultCallback(
						new SetAchievementStepsResultCallback(this, stepCount,
								requestId));
	}

	public final void loadPlayerCenteredScores(String id, int timeSpan,
			int leaderboardCollection, int count, boolean cached, int requestId) {
		Games.Leaderboards.loadPlayerCenteredScores(this.googleApiClient, id,
				timeSpan, leaderboardCollection, count, cached)
				.setResultCallback(
						new LoadScoresResultCallback(this, id,
								leaderboardCollection, count, cached, requestId));
	}

	/**
	 * Sign out first, then disconnect; Games.signOut goes through the client and needs it still
	 * connected, so a client that is not connected is only disconnected.
	 */
	public final void signOut() {
		// Cleared first, so a failure from any later connect stays silent unless signIn or
		// connectClient asks again.
		this.signInRequested = false;
		if (isClientConnected()) {
			Games.signOut(this.googleApiClient);
		}
		// Runs whether or not the client was connected, and requires googleApiClient to be
		// non-null.
		this.googleApiClient.disconnect();
		this.isSignedIn = false;
		this.lastSignedIn = false;
		// Dispatched even if the game was not signed in.
		dispatchEvent("SIGNED_OUT", "");
	}

	public final void loadAllLeaderboardMetaData(int requestId, boolean cached) {
		Games.Leaderboards
				.loadLeaderboardMetadata(this.googleApiClient, cached)
				.setResultCallback(
						new LoadAllLeaderBoardMetaDataResultCallback(this,
								requestId));
	}

	public final String getCurrentPlayerId() {
		return !isClientConnected() ? "" : Games.Players
				.getCurrentPlayerId(this.googleApiClient);
	}

	public final String getPlayerIconUrl() {
		// Returns null rather than "" when not connected, unlike the name and id getters.
		return !isClientConnected() ? null : Games.Players
				.getCurrentPlayer(this.googleApiClient).getIconImageUrl();
	}

	public final String getPlayerHiResImageUrl() {
		return !isClientConnected() ? null : Games.Players
				.getCurrentPlayer(this.googleApiClient).getHiResImageUrl();
	}

	/**
	 * Blocks the calling thread, so run it through requestAuthToken. It returns null when not
	 * connected. It returns "" when the token fetch fails, after the FAILED event.
	 */
	public final String fetchAuthToken() {
		// Stays null unless connected. It becomes "" before the fetch, so each failure path below
		// returns "".
		String token = null;
		if (isClientConnected()) {
			token = "";
			String authScope = "";
			// A null or empty scope falls back to the default games scope. Any other value is used
			// exactly as given.
			if (this.scope == null) {
				authScope = "oauth2: https://www.googleapis.com/auth/games";
			} else if (this.scope.equals("")) {
				authScope = "oauth2: https://www.googleapis.com/auth/games";
			} else {
				authScope = this.scope;
			}
			try {
				Log.d("[SpilGGSPlugin]", "try get token...oo");
				token = GoogleAuthUtil.getToken(this.activity,
						Games.getCurrentAccountName(this.googleApiClient),
						authScope);
			} catch (UserRecoverableAuthException e) {
				// The player is asked for consent; the game asks for the token again once given.
				this.activity.startActivity(e.getIntent());
				// Both auth exception paths report error code 2001 with the exception message. The
				// IO path reports 2000, and the not-connected path reports 404.
				dispatchErrorEvent(
						"LOAD_AUTH_TOKEN_FAILED",
						e.getLocalizedMessage(),
						2001);
				e.printStackTrace();
				return token;
			} catch (IOException e) {
				dispatchErrorEvent("LOAD_AUTH_TOKEN_FAILED",
						"IO Error",
						2000);
				e.printStackTrace();
				return token;
			} catch (GoogleAuthException e) {
				dispatchErrorEvent(
						"LOAD_AUTH_TOKEN_FAILED",
						e.getLocalizedMessage(),
						2001);
				e.printStackTrace();
				return token;
			}
			Log.d("[SpilGGSPlugin]", "Got token");
			JSONObject object = new JSONObject();
			// The success payload holds a single field, token.
			LeaderBoardJson.putStringValue(object, "token", token);
			dispatchJsonEvent("LOAD_AUTH_TOKEN_SUCCEEDED", object);
		} else {
			dispatchErrorEvent("LOAD_AUTH_TOKEN_FAILED",
					"Not signed in", 404);
		}
		return token;
	}

	public final void showAchievements() {
		this.activity.startActivityForResult(Games.Achievements
				.getAchievementsIntent(this.googleApiClient),
				145145234);
	}

	public final void showAllLeaderboards() {
		this.activity.startActivityForResult(
				Games.Leaderboards
						.getAllLeaderboardsIntent(this.googleApiClient),
				145145236);
	}

	@Override
	public final void onActivityResult(int requestCode, int responseCode) {
		Log.d("[SpilGGSPlugin]", "AResult->");
		// 10001: the games client must reconnect
		final boolean reconnectRequired = (responseCode == 10001) ? true
				: false;
		// Only the three view request codes can set stateLost. For a sign-in result it stays
		// false.
		boolean stateLost = false;

		if (requestCode == 145145234) {
			dispatchEvent("ACHIEVEMENTS_VIEW_DISMISSED", "");
			stateLost = reconnectRequired;
		} else if (requestCode == 145145235) {
			dispatchEvent("LEADERBOARD_VIEW_DISMISSED", "");
			stateLost = reconnectRequired;
		} else if (requestCode == 145145236) {
			dispatchEvent("ALL_LEADERBOARDS_VIEW_DISMISSED",
					"");
			stateLost = reconnectRequired;
		}

		// 9001 is the request code onConnectionFailed passes to both the resolution intent and the
		// error dialog.
		if (requestCode == 9001) {
			Log.d("[SpilGGSPlugin]",
					"Activity result sign in, response=" + responseCode);
			int errCode = responseCode;
			String error = "";
			// Both flags are cleared whatever the response, so the next failure can start a fresh
			// resolution.
			this.signInRequested = false;
			this.isResolving = false;
			if (responseCode == Activity.RESULT_OK) {
				// On success the same client reconnects, and onConnected then reports
				// SIGN_IN_SUCCEEDED.
				this.googleApiClient.connect();
			} else {
				// Three response codes take their message from ErrorMessages and are reported with
				// the response code as errorId. Any other value, such as Activity.RESULT_CANCELED,
				// reports the generic text with errorId -1.
				if (responseCode == 10002) {
					error = ErrorMessages.getMessage(1);
				} else if (responseCode == 10003) {
					error = ErrorMessages.getMessage(3);
				} else if (responseCode == 10004) {
					error = ErrorMessages.getMessage(2);
				} else {
					error = "There was a problem with sign in.  Please try again later.";
					errCode = -1;
				}
				this.lastSignedIn = false;
				this.isSignedIn = false;
				dispatchErrorEvent("SIGN_IN_FAILED", error,
						errCode);
			}
		}
		// A view that returned the reconnect code drops the connection here. Nothing reconnects it
		// in this method, so the game has to call signIn or connectClient again.
		if (stateLost) {
			Log.d("[SpilGGSPlugin]",
					"State change during view display: reset connection.");

			if (this.googleApiClient != null) {
				this.googleApiClient.disconnect();
				this.isSignedIn = false;
				if (this.lastSignedIn) {
					Log.d("[SpilGGSPlugin]", "ICS->LASTSTATE");
					dispatchEvent("SIGNED_OUT", "");
				} else {
					Log.d("[SpilGGSPlugin]", "ICS->NOSTATE");
				}
				// Set from the client's state after the disconnect. When the client reports not
				// connected, the next onConnected dispatches SIGN_IN_SUCCEEDED again.
				this.lastSignedIn = isClientConnected();
			}
		}
	}

	// /////////////AS Lifecycle Interface ///////
	@Override
	public final void onDestroyed() {
		Log.d("[SpilGGSPlugin]", "Container.onDestroyed");
	}

	@Override
	public final void onPaused() {
		Log.d("[SpilGGSPlugin]", "Container.onPaused");
	}

	@Override
	public final void onRestarted() {
		Log.d("[SpilGGSPlugin]", "Container.onRestarted");
		// Pairs with onStopped. The same client reconnects, and because onStopped leaves
		// lastSignedIn unchanged, onConnected dispatches nothing new if it was true.
		if (this.googleApiClient != null) {
			this.googleApiClient.connect();
		}
	}

	@Override
	public final void onResumed() {
		Log.d("[SpilGGSPlugin]", "Container.onResumed");
	}

	@Override
	public final void onStarted() {
		Log.d("[SpilGGSPlugin]", "Container.onStarted");
	}

	@Override
	public final void onStopped() {
		Log.d("[SpilGGSPlugin]", "Container.onStopped");
		// Disconnecting here leaves isSignedIn and lastSignedIn as they are, so no SIGNED_OUT is
		// sent on stop.
		if (this.googleApiClient != null && googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
	}

	// ///////////Connection Response Handling ///////////////
	@Override
	public final void onConnected(Bundle connHint) {
		Log.d("[SpilGGSPlugin]", "Connected! (sign in)");
		this.isSignedIn = true;

		if (!this.lastSignedIn) { // if not previously connected, dispatch
									// signin
			dispatchEvent("SIGN_IN_SUCCEEDED", "");
		}
		this.lastSignedIn = true;
	}

	@Override
	public final void onConnectionFailed(ConnectionResult connResult) {
		Log.d("[SpilGGSPlugin]", "Connection failed: " + connResult);
		// While a resolution is open, failures are only logged and isSignedIn is left unchanged.
		if (this.isResolving) {
			Log.d("[SpilGGSPlugin]", "Already resolving.");
		} else {
			// A failure opens a resolution only after signIn or a connectClient with a positive
			// requestCode. Both flags are cleared here, so one request gets one attempt. Otherwise
			// the failure only clears isSignedIn and dispatches no event.
			if (this.signInRequested || this.shouldResolve) {
				Log.d("[SpilGGSPlugin]", "Will resolve");
				this.shouldResolve = false;
				this.signInRequested = false;
				boolean resolving = false;
				if (connResult.hasResolution()) {
					try {
						// The outcome returns to onActivityResult under request code 9001, which
						// clears isResolving.
						connResult.startResolutionForResult(this.activity,
								9001);
						resolving = true;
					} catch (IntentSender.SendIntentException sie) {
						// ignore error, we'll try to connect again
						this.googleApiClient.connect();
						resolving = false;
					}
				} else {
					// Without a resolution, the library's error dialog is shown if one exists for
					// the code. When it returns null, SIGN_IN_FAILED is dispatched with errorId
					// -1.
					Dialog dialog = GooglePlayServicesUtil
							.getErrorDialog(connResult.getErrorCode(),
									this.activity, 9001);
					if (dialog != null) {
						dialog.show();
					} else {
						dispatchErrorEvent("SIGN_IN_FAILED",
								"There was an error with sign in.  Please try again later.", -1);
					}
					this.lastSignedIn = false;
					this.isSignedIn = false;
					resolving = false;
				}
				// True only when the resolution intent actually started.
				this.isResolving = resolving;
			}
			this.isSignedIn = false;
		}
	}

	@Override
	public final void onConnectionSuspended(int cause) {
		// Reconnects the same client with the flags untouched, so a later onConnected with
		// lastSignedIn true dispatches nothing.
		Log.d("[SpilGGSPlugin]", "Connection suspended; reconnect.");
		// attempt to reconnect
		this.googleApiClient.connect();
	}
}
