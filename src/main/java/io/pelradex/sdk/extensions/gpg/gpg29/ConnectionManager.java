/*
 * Owns the Google Play Games API client for the extension and turns each game request (sign-in,
 * achievements, leaderboards, scores, auth tokens) into an asynchronous API call. Each result
 * callback object reports back through the dispatch methods inherited from JsonHelper.
 * connectClient must run first because it builds googleApiClient, and most request methods use
 * that client directly. Sign-in progress is tracked in signedIn, wasSignedIn, signInRequested,
 * autoSignIn and isResolving, which onConnected, onConnectionFailed and onActivityResult update as
 * connection and resolution proceed. The constructor registers the manager with its container so
 * lifecycle hooks can reconnect on restart and disconnect on stop.
 */
package io.pelradex.sdk.extensions.gpg.gpg29;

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
import com.google.android.gms.games.Games.GamesOptions;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectionManager
		extends JsonHelper
		implements AndroidActivityInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	protected static final String tag = "[PelradexGPGPlugin]";	
	/**
	 * Request code for the sign-in resolution activity started in onConnectionFailed;
	 * onActivityResult recognises the returning result by it.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Request codes for the three Play Games screens; onActivityResult maps each back to its
	 * dismissal event, so they must stay distinct from each other and from RC_SIGN_IN.
	 */
	private static final int REQUEST_ACHIEVEMENTS = 145145234;
	private static final int REQUEST_LEADERBOARD = 145145235;
	private static final int REQUEST_ALL_LEADERBOARDS = 145145236;

	// status code -> readable description, used when reporting failed results
	private static final HashMap<Integer, String> errorCodes = new HashMap<Integer, String>();

	/**
	 * Only dispatchStatusError reads this table; any status code not listed is reported as Unknown
	 * Error.
	 */
	static
	{
		errorCodes.put(3002, "Cannot increment non-incremental achievement.");
		errorCodes.put(3001, "Unknown achievement Id.");
		errorCodes.put(3003, "Indicates that the incremental achievement was also unlocked when the call was made to increment the achievement.");
		errorCodes.put(3000, "An incremental achievement cannot be unlocked directly, so the call to unlock achievement failed.");
		errorCodes.put(8, "The developer has misconfigured their application in some way.");
		errorCodes.put(2, "The GamesClient is in an inconsistent state and must reconnect to the service to resolve the issue. Further calls to the service using the current connection are unlikely to succeed.");
		errorCodes.put(9, "The specified game ID was not recognized by the server.");
		errorCodes.put(1, "An unspecified error occurred; no more specific information is available. The device logs may provide additional data.");
		errorCodes.put(14, "Was interrupted while waiting for the result.");
		errorCodes.put(7002, "Constant indicating that real-time room ID provided by the user is not a valid or it is not currently active real-time room.");
		errorCodes.put(7, "The game is not licensed to the user. Further calls will return the same code.");
		errorCodes.put(6000, "The user is not allowed to create a new multiplayer game at this time. This could occur if the user has too many outstanding invitations already.");
		errorCodes.put(6001, "The user attempted to invite another user who was not authorized to see the game. This can occur if a trusted tester invites a user who is not a trusted tester while the game is unpublished. In this case, the invitations will not be sent.");
		errorCodes.put(4, "A network error occurred while attempting to retrieve fresh data, and no data was available locally.");
		errorCodes.put(5, "A network error occurred while attempting to modify data, but the data was successfully modified locally and will be updated on the network the next time the device is able to sync.");
		errorCodes.put(6, "A network error occurred while attempting to perform an operation that requires network access. The operation may be retried later.");
		errorCodes.put(3, "A network error occurred while attempting to retrieve fresh data, but some locally cached data was available. The data returned may be stale and/or incomplete.");
		errorCodes.put(0, "The operation was successful.");
		errorCodes.put(7007, "Trying to start a join/create operation while another is already in flight.");
		errorCodes.put(7003, "Constant indicating that the ID of the participant provided by the user is not currently connected to the client in the real-time room.");
		errorCodes.put(7000, "Failed to initialize the network connection for a real-time room.");
		errorCodes.put(7005, "The room is not currently active. This action cannot be performed on an inactive room.");
		errorCodes.put(7001, "Failed to send message to the peer participant for a real-time room.");
		errorCodes.put(7004, "Failed to send message to the peer participant for a real-time room, since the user has not joined the room.");
		errorCodes.put(2000, "Some of the batched network operations succeeded.");
		errorCodes.put(2001, "All of the request update operations attempted failed.");
		errorCodes.put(15, "The operation timed out while awaiting the result.");
	}

	/**
	 * Written by requestAuthToken and read by fetchAuthToken on the background task; null or empty
	 * falls back to the games scope.
	 */
	protected String tokenScope = null;
	/**
	 * True while the sign-in resolution activity is showing; until onActivityResult clears it for
	 * RC_SIGN_IN, onConnectionFailed returns immediately.
	 */
	protected boolean isResolving = false;
	/**
	 * Set by connectClient when callbackId is positive, so the first connection failure launches
	 * resolution without an explicit signIn; onConnectionFailed clears it once used.
	 */
	protected boolean autoSignIn = false;
	/**
	 * Set by signIn and cleared when a failure starts resolution, when the sign-in result returns,
	 * or by signOut.
	 */
	protected boolean signInRequested = false;

	/**
	 * Remembers whether SIGN_IN_SUCCEEDED has already been sent, so reconnects after suspension or
	 * restart do not repeat it, and a forced reset knows whether to send SIGNED_OUT.
	 */
	private boolean wasSignedIn = false;
	protected boolean signedIn = false;	
	protected int loginMode = 1;
	private Map<String, FREBitmapData> imageCache;
		
	protected boolean initialized;
		

    /**
     * Registers with the container right after the base setup, so lifecycle hooks and activity
     * results reach this manager; googleApiClient stays null until connectClient.
     */
    public ConnectionManager(Activity activity, ActivityContainer inContainer)
	{
        super(activity, inContainer);
		wasSignedIn = false;
        imageCache = new HashMap<String, FREBitmapData>();
		inContainer.registerActivity(this);
		initialized = false;
    }

	/**
	 * Adds errorId and the table's description to the caller's JSON object, which is modified in
	 * place, and dispatches it under eventName. For example, status 7 carries the not-licensed
	 * message, and status 12345 is absent, so it gives Unknown Error. If building the JSON throws,
	 * a fixed payload with errorId -1000 is sent instead, so the event is still dispatched.
	 */
	static void dispatchStatusError(ConnectionManager manager, String eventName, int statusCode, JSONObject json)
	{
		String description = errorCodes.get(statusCode);
		String message = description == null ? "Unknown Error" : description;
		String payload;
		try
		{
			json.put("errorId", statusCode);
			json.put("message", message);
			payload = json.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			payload = "{'errorId':-1000,'message':'parse failed'}";
		}
		manager.dispatchEvent(eventName, payload);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int responseCode)
	{
		Log.d(tag, "AResult->");
		// Becomes true only for RESULT_RECONNECT_REQUIRED and survives only when the request was
		// one of the three screens; the else branch clears it, so sign-in results never trigger
		// the reset below.
		boolean stateChange = false;
		
		if(responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
		{			
			stateChange = true;
		}
    	
    	// Each screen sends its dismissal event whatever the responseCode was.
    	if(requestCode == REQUEST_ACHIEVEMENTS)
    	{
    		dispatchEvent("ACHIEVEMENTS_VIEW_DISMISSED", "");
    	}
    	else if(requestCode == REQUEST_LEADERBOARD)
    	{
    		dispatchEvent("LEADERBOARD_VIEW_DISMISSED", "");
    	}
    	else if(requestCode == REQUEST_ALL_LEADERBOARDS)
    	{
    		dispatchEvent("ALL_LEADERBOARDS_VIEW_DISMISSED", "");
    	}
    	else
    	{
    		stateChange = false; //wasnt a view dismiss
    	}
        
		if(requestCode == RC_SIGN_IN)
		{
			//on activity result for sign in!
			Log.d(tag, "Activity result sign in, response=" + responseCode);
			// Clearing both flags lets the next connection failure start a new resolution.
			signInRequested = false;
			isResolving = false;		
			
			
			if (responseCode == Activity.RESULT_OK)
			{
				// The player finished resolution, so connecting again should reach onConnected,
				// which sends SIGN_IN_SUCCEEDED when wasSignedIn is false.
				googleApiClient.connect();
				//success
			} 
			else
			{
                // Any non-OK result outside the three known codes, such as a cancel, keeps this
                // default message and code -1. The known codes report their own value with a
                // message from ErrorMessages.
                String errMessage = "There was a problem with sign in.  Please try again later.";
		        int errCode = -1;
		    	
		    	switch(responseCode)
				{
					case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
				    	errCode = responseCode;
						errMessage = ErrorMessages.getMessage(2);
	                	break;
					case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
				    	errCode = responseCode;
						errMessage = ErrorMessages.getMessage(3);
	                	break;	                	
					case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
				    	errCode = responseCode;
						errMessage = ErrorMessages.getMessage(1);
	                	break;
				}
    
                wasSignedIn = false;
				signedIn = false;

				dispatchError("SIGN_IN_FAILED", errMessage, errCode);
	        }
		}
    	
		if(stateChange)
		{
			Log.d(tag, "State change during view display: reset connection.");
			
			// SIGNED_OUT is sent only if the player had been signed in. wasSignedIn is then
			// recomputed from the client's current connected state.
			if(googleApiClient != null)
			{
				googleApiClient.disconnect();
				signedIn = false;

				if(wasSignedIn)
				{
					Log.d(tag, "ICS->LASTSTATE");
					dispatchEvent("SIGNED_OUT", "");
				}
				else
				{
					Log.d(tag, "ICS->NOSTATE");
				}
				wasSignedIn = isClientConnected();
			}
		}
	}

	public final void connectClient(int callbackId, boolean hidePopup)
	{
		int clientMode = loginMode;
		
		// hidePopup is inverted, so passing false shows the Play Games connecting popup.
		GamesOptions gOptions = GamesOptions.builder().setShowConnectingPopup(!hidePopup).build();
		Log.d(tag, "Set gOptions showConnecting=" + !hidePopup);
				
		Log.d(tag, "ACTIVITY: " + activity);
		Log.d(tag, "PRE API:");

		// Any Exception or Error while building is only logged, and googleApiClient keeps its
		// earlier value. On the first call that value is null, so the connect attempt below throws
		// and is logged too.
		try
		{
			Log.d(tag, "Builder instance.");
			
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
			Log.d(tag, "Builder is: " + builder);
					
			// Registering this object as both listeners routes connection events to onConnected,
			// onConnectionSuspended and onConnectionFailed.
			builder
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API, gOptions)
				.addScope(Games.SCOPE_GAMES);
			
			Log.d(tag, "Post api");
						
			// Connecting and achievement popups are attached to the activity's decor view.
			builder.setViewForPopups(activity.getWindow().getDecorView());
			
			Log.d(tag, "Prebuild");
			// Each call builds a new client that replaces the previous one in googleApiClient.
			googleApiClient = builder.build();
			Log.d(tag, "did build");
		} 
		catch (Exception e)
		{
			Log.e(tag, "Exception during construction: " + e.toString());
			e.printStackTrace();		
		}
		catch (Error e)
		{
			Log.e(tag, "Error during construction: " + e.toString());
			e.printStackTrace();			
		}
		
		Log.d(tag, "POST CLIENT: " + googleApiClient);
		
		// A positive callbackId enables automatic resolution on the first failure; zero or
		// negative leaves a failed connection silent until signIn is called.
		autoSignIn = (callbackId > 0);
		Log.d(tag, "PRECONNECT");
				
		try
		{
			googleApiClient.connect();
		}
		catch (Exception e)
		{
			Log.d(tag, "CONNECT EXCEPT! " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		
		Log.d(tag, "POSTCONNECT");		
	}
	
	@Override
	public final void logScreenOrientation(Configuration newConfig)
	{
		Log.d(tag, "CONFIG NOW:" + newConfig.orientation);
	}
	
	
	@TargetApi(3)
	public final void requestAuthToken(String scope)
	{
		tokenScope = scope;
		// GoogleAuthUtil.getToken blocks, so it runs on an AsyncTask rather than the main thread;
		// the scope reaches that task through tokenScope.
		new GPGAsyncTask(this).execute(new Object[]{null});
	}
		
	public final void unlockAchievement(String achievementId, int callbackId)
	{
		// This and the other request methods return at once; the callback object holds callbackId
		// and the request details and reports the outcome later.
		Games.Achievements.unlockImmediate(googleApiClient, achievementId).setResultCallback(new UnlockAchievementResultCallback(this, callbackId));
	}

	public final void incrementAchievement(String achievementId, int delta, int callbackId)
	{
		Games.Achievements.incrementImmediate(googleApiClient, achievementId, delta).setResultCallback(new IncrementAchievementResultCallback(this, delta, callbackId));
	}
	
	public final void loadTopScores(String leaderBoardId, int timeSpan, int collection, int maxResults, boolean forceReload, int callbackId)
	{
		// timeSpan and collection are passed unchanged as the API's integer constants; the
		// callback keeps the request values so it can describe the result.
		Games.Leaderboards.loadTopScores(googleApiClient, leaderBoardId, timeSpan, collection, maxResults, forceReload).setResultCallback(new LoadTopScoresResultCallback(this, leaderBoardId, collection, maxResults, forceReload, callbackId));
	}
	
	public final void loadLeaderboardMetadata(String leaderBoardId, int callbackId, boolean forceReload)
	{
		// Loads a single leaderboard by id; loadAllLeaderboardMetadata is the variant without an
		// id.
		Games.Leaderboards.loadLeaderboardMetadata(googleApiClient, leaderBoardId, forceReload).setResultCallback(new LoadLeaderBoardMetaDataResultCallback(this, leaderBoardId, callbackId));
	}
	
	public final void submitScore(String leaderBoard, long value, int callbackId, String metaData)
	{
		// metaData is passed to the API as the score's tag alongside the value.
		Games.Leaderboards.submitScoreImmediate(googleApiClient, leaderBoard, value, metaData).setResultCallback(new SubmitScoreResultCallback(this, leaderBoard, value, callbackId));
	}	

	public final boolean isClientConnected()
	{
		// Lets callers check connection state before connectClient has built a client.
		if(googleApiClient == null)
		{
			return false;
		}
		return googleApiClient.isConnected();
	}
	
	public final void signIn()
	{
		if(!isClientConnected())
		{
			// signInRequested lets a failed connection start resolution, and clearing wasSignedIn
			// makes the next onConnected send SIGN_IN_SUCCEEDED.
			signInRequested = true;
			wasSignedIn = false;
			googleApiClient.connect();
		}
	}
	
	public final void loadAchievements(int callbackId, boolean forceReload)
	{
		Games.Achievements.load(googleApiClient, forceReload).setResultCallback(new LoadAchievementsResultCallback(this, callbackId));
	}
	
	
	public final void showLeaderboard(String leaderBoardId)
	{
		// Closing this screen comes back as REQUEST_LEADERBOARD and is reported as
		// LEADERBOARD_VIEW_DISMISSED.
		activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, leaderBoardId), REQUEST_LEADERBOARD);
	}
	
	
	public final void revealAchievement(String achievementId, int callbackId)
	{
		Games.Achievements.revealImmediate(googleApiClient, achievementId).setResultCallback(new RevealAchievementResultCallback(this, callbackId));
	}
		
	public final void setAchievementSteps(String achievementId, int steps, int callbackId)
	{
		Games.Achievements.setStepsImmediate(googleApiClient, achievementId, steps).setResultCallback(new SetAchievementStepsResultCallback(this, steps, callbackId));
	}	
	
	public final void loadPlayerCenteredScores(String inLeaderboardId, int inTimeSpan, int inCollection, int inMaxResults, boolean forceReload, int callbackId)
	{
		// Uses LoadScoresResultCallback, unlike loadTopScores, though both pass the same
		// parameters.
		Games.Leaderboards.loadPlayerCenteredScores(googleApiClient, inLeaderboardId, inTimeSpan, inCollection, inMaxResults, forceReload).setResultCallback(new LoadScoresResultCallback(this, inLeaderboardId, inCollection, inMaxResults, forceReload, callbackId));		
	}
			
	public final void signOut()
	{
		signInRequested = false;
		// Requires a built client; signing out of the services needs it connected. State is
		// cleared and SIGNED_OUT is sent after the disconnect.
		if(isClientConnected())
		{
			Games.signOut(googleApiClient);
		}
		googleApiClient.disconnect();
		
		// Flags are reset and SIGNED_OUT is sent even when the client was not connected.
		signedIn = false;
		wasSignedIn = false;		
		dispatchEvent("SIGNED_OUT", "");
	}
	
	public final void loadAllLeaderboardMetadata(int callbackId, boolean forceReload)
	{
		Games.Leaderboards.loadLeaderboardMetadata(googleApiClient, forceReload).setResultCallback(new LoadAllLeaderBoardMetaDataResultCallback(this, callbackId));
	}
	
	public final String getCurrentPlayerId()
	{
		// When disconnected, the id and name getters return an empty string but the icon URL
		// getters return null, so callers must handle both.
		if(!isClientConnected())
		{
			return "";
		}		

		return Games.Players.getCurrentPlayerId(googleApiClient);
	}
	
	public final String getPlayerIconUrl() 
	{
		if(!isClientConnected())
		{
			return null;
		}
		return Games.Players.getCurrentPlayer(googleApiClient).getIconImageUrl();
	}

	public final String getPlayerHiResIconUrl() 
	{
		if(!isClientConnected())
		{
			return null;
		}
		return Games.Players.getCurrentPlayer(googleApiClient).getHiResImageUrl();
	}
	
	public final String getCurrentPlayerName()
	{		
		if(!isClientConnected())
		{
			return "";
		}		
		return Games.Players.getCurrentPlayer(googleApiClient).getDisplayName();		
	}

	public final String fetchAuthToken()
	{
		// Runs on the GPGAsyncTask thread. On each handled path it dispatches one event:
		// LOAD_AUTH_TOKEN_SUCCEEDED with a token field, or LOAD_AUTH_TOKEN_FAILED with 404 when
		// not connected, 2000 on IO failure and 2001 on auth failures.
		if(isClientConnected())
		{
			String token = "";
			String scope = tokenScope;
			
			// Used when requestAuthToken was given null or an empty scope.
			if(scope == null || scope.equals(""))
			{
				scope = "oauth2: https://www.googleapis.com/auth/games";
			}
			
			try
			{
				Log.d(tag,"try get token...oo");
				// The token is requested for the account that the connected client is signed in
				// with.
				token = GoogleAuthUtil.getToken(activity, Games.getCurrentAccountName(googleApiClient), scope);
			}
			catch (UserRecoverableAuthException e)
			{
				// The player is asked for consent; the game asks for the token again once given.
				activity.startActivity(e.getIntent());
				dispatchError("LOAD_AUTH_TOKEN_FAILED", e.getLocalizedMessage(), 2001);
				e.printStackTrace();
				return token;
			}
			catch (IOException e)
			{
				dispatchError("LOAD_AUTH_TOKEN_FAILED", "IO Error", 2000);
				e.printStackTrace();
				return token;
			}
			catch (GoogleAuthException e)
			{
				dispatchError("LOAD_AUTH_TOKEN_FAILED", e.getLocalizedMessage(), 2001);
				e.printStackTrace();
				return token;
			}

			Log.d(tag, "Got token:" + (token == null || token.isEmpty() ? "none" : "<redacted>"));
			JSONObject obj = new JSONObject();
			//json encode the token
			LeaderBoardJson.putString(obj, "token", token);
			dispatchJson("LOAD_AUTH_TOKEN_SUCCEEDED", obj);			
			return token;
		}
		else
		{
			dispatchError("LOAD_AUTH_TOKEN_FAILED", "Not signed in", 404);
			return null;
		}
	}

	public final void showAchievements()
	{
		activity.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), REQUEST_ACHIEVEMENTS);
	}
	
	public final void showAllLeaderboards()
	{
		activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), REQUEST_ALL_LEADERBOARDS);
	}
	
	
	/**
	 * Null until connectClient builds it; the lifecycle hooks check for null before using it.
	 */
	protected GoogleApiClient googleApiClient;
	@Override
	public final void onStarted()
	{
		Log.d(tag, "Container.onStarted");
	}

	@Override
	public final void onRestarted()
	{
		Log.d(tag, "Container.onRestarted");
		// Reconnects after the activity comes back; wasSignedIn was not cleared on stop, so
		// onConnected does not resend SIGN_IN_SUCCEEDED.
		if(googleApiClient != null)
		{			
			googleApiClient.connect();			
		}
	}

	@Override
	public final void onResumed()
	{
		Log.d(tag, "Container.onResumed");
	}

	@Override
	public final void onPaused()
	{
		Log.d(tag, "Container.onPaused");
	}

	@Override
	public final void onStopped()
	{
		Log.d(tag, "Container.onStopped");
		// Disconnects only a live connection and leaves the sign-in flags unchanged for the
		// reconnect on restart.
		if(googleApiClient != null && googleApiClient.isConnected())
		{
			googleApiClient.disconnect();
		} 
	}

	@Override
	public final void onDestroyed()
	{
		Log.d(tag, "Container.onDestroyed");		
	}
	
	@Override
	public final void onConnected(Bundle connectionHint)
	{
		Log.d(tag, "Connected! (sign in)");

		signedIn = true;
		// Only the first connection after a sign-out, failure or fresh signIn reports success.
		if(!wasSignedIn)
		{
			dispatchEvent("SIGN_IN_SUCCEEDED", "");
		}
		wasSignedIn = true;
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result)
	{
		Log.d(tag, "Connection failed: " + result);
		
		// Already resolving
		if (isResolving)
		{
			Log.d(tag, "Already resolving.");
			return;
		}
			
		// if sign-in was requested or auto sign-in is enabled,
		// launch the sign-in flow
		if (signInRequested || autoSignIn)
		{			
			Log.d(tag, "Will resolve");
			autoSignIn = false;
			boolean resolving = false;
			signInRequested = false;				
			
			if (result.hasResolution())
			{
				try
				{
					// A started resolution sets isResolving, and its result returns through
					// onActivityResult under RC_SIGN_IN.
					result.startResolutionForResult(activity, RC_SIGN_IN);
					resolving = true;
				}
				catch (IntentSender.SendIntentException e)
				{
					// The resolution could not be started; try connecting again.
					 googleApiClient.connect();
				}
			}
			else
			{
				// getErrorDialog returns null when Play services has no dialog for this error
				// code, which leads to SIGN_IN_FAILED.
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, RC_SIGN_IN);
				// Show the error dialog if there is one, otherwise report the failure.
				if (errorDialog != null)
				{
	                 errorDialog.show();
	            }
				else
				{
					dispatchError("SIGN_IN_FAILED", "There was an error with sign in.  Please try again later.", -1);
				}
				wasSignedIn = false;
				signedIn = false;
			}						
			
			// True only when the resolution activity actually started.
			isResolving = resolving;
		}
		
		// On every path the player ends up signed out; wasSignedIn changes only in the
		// no-resolution branch.
		signedIn = false;
		
	}

	@Override
	public final void onConnectionSuspended(int cause)
	{
        Log.d(tag, "Connection suspended; reconnect.");
        // Reconnects at once; wasSignedIn is still true, so success does not send a second
        // SIGN_IN_SUCCEEDED.
        googleApiClient.connect();

	}


	
}
