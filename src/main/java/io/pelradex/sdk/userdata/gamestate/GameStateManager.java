/*
 * Keeps the player's own private and public game-state strings inside the UserData held by
 * UserDataManager, and asks the server for other users' game states. The setters store the new
 * state locally with a timestamp, bump version and meta through UserDataManager, persist it, then
 * send an update event via PelradexSDK.trackEvent. Server replies come back through the two
 * process methods, which write the player's own states or hand other users' states to the
 * user-data callbacks. The getters, the setters and the other-users request do nothing when the
 * "userData" feature is off; the process methods don't check it.
 */
package io.pelradex.sdk.userdata.gamestate;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.internal.UserDataEvent;
import io.pelradex.sdk.models.userdata.UserData;
import io.pelradex.sdk.models.userdata.gamestate.GameState;
import io.pelradex.sdk.models.userdata.inventory.Inventory;
import io.pelradex.sdk.models.userdata.wallet.Wallet;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call fetches UserDataManager.getInstance(context) again instead of keeping a reference, so
 * each step sees the manager's current UserData.
 */
public class GameStateManager {

    private Context context;
    /**
     * Used as the event key for the requested user IDs.
     */
    public static final String Users = "users";
    /**
     * Used both as the outgoing event key and as the key read back from the other-users response.
     */
    public static final String Provider = "provider";
    /**
     * Milliseconds that must pass between two writes of the same game state before the frequency
     * check passes.
     */
    public static final int frequencyLimit = 1000;
    /**
     * Built once at class load, giving "Interval time: 1000ms" for the warning logs.
     */
    private static final String intervalTimeString = "Interval time: " + frequencyLimit + "ms";

    // True if more than frequencyLimit ms have passed since the last operation on the given game state
    private boolean isAllowedOperationByFrequency(UserData userData, String access) {
        long lastOperation = 0;
        // Only "public" or "private" select a state; any other string, or a missing state, leaves
        // lastOperation at 0.
        if(access.equals("public") && userData.getPublicGameState() != null) {
            lastOperation = userData.getPublicGameState().getLastOperationTime();
        } else if(access.equals("private") && userData.getPrivateGameState() != null) {
            lastOperation = userData.getPrivateGameState().getLastOperationTime();
        }

        // The comparison is strict: a last write at 5000 ms checked at 6000 ms gives 1000, which
        // is not > 1000, so it fails. With lastOperation 0 the difference is the full epoch time,
        // so the check passes.
        return System.currentTimeMillis() - lastOperation > frequencyLimit;
    }

    public GameStateManager(Context context) {
        this.context = context;
    }

    // Get
    public String getPrivateGameState() {
        if (!FeaturesUtil.isFeatureEnabled("userData")) {
            return null;
        }

        // Creates and saves an empty UserData with wallet and inventory so the dereference below
        // can't hit null.
        if (UserDataManager.getInstance(context).getUserData() == null) {
            UserData userData = new UserData();
            userData.setWallet(new Wallet());
            userData.setInventory(new Inventory());
            UserDataManager.getInstance(context).updateUserData(userData);
        }

        if (UserDataManager.getInstance(context).getUserData().getPrivateGameState() != null) {
            return UserDataManager.getInstance(context).getUserData().getPrivateGameState().getData();
        } else {
            return null;
        }
    }

    public String getPublicGameState() {
        if (!FeaturesUtil.isFeatureEnabled("userData")) {
            return null;
        }

        // Unlike the private getter, this one never creates UserData; with none stored it just
        // returns null.
        if (UserDataManager.getInstance(context).getUserData() != null && UserDataManager.getInstance(context).getUserData().getPublicGameState() != null) {
            return UserDataManager.getInstance(context).getUserData().getPublicGameState().getData();
        } else return null;
    }

    // Request
    public void processMyGameStateResponse(String responseString) {
        if (responseString == null) return;

        try {
            UserData userData = UserDataManager.getInstance(context).getUserData();
            JSONObject jsonObject = new JSONObject(responseString);

            // If the key is absent nothing changes, but updateUserData below still runs.
            if (jsonObject.has("gameStates")) {
                JSONArray gameStatesJsonArray = jsonObject.getJSONArray("gameStates");
                for (int i = 0; i < gameStatesJsonArray.length(); i++) {
                    String access = null;
                    String data = null;
                    if(gameStatesJsonArray.getJSONObject(i).has("access")){
                        access = gameStatesJsonArray.getJSONObject(i).getString("access");
                    }
                    if(gameStatesJsonArray.getJSONObject(i).has("data")){
                        data = gameStatesJsonArray.getJSONObject(i).getString("data");
                    }

                    // Entries missing access or data are skipped. An access other than "public" or
                    // "private" builds a GameState that is then dropped. A later entry with the
                    // same access overwrites an earlier one.
                    if(access != null && data != null && userData != null) {
                        GameState gameState = new GameState(access);
                        gameState.setData(data);

                        if(gameState.getAccess().equals("public")){
                            userData.setPublicGameState(gameState);
                        }
                        else if(gameState.getAccess().equals("private")){
                            userData.setPrivateGameState(gameState);
                        }
                    }
                }
            }
            UserDataManager.getInstance(context).updateUserData(userData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestOtherUsersGameState(String provider, String usersIDs) {
        if (!FeaturesUtil.isFeatureEnabled("userData")) {
            return;
        }
        UserDataEvent userDataEvent = new UserDataEvent(context);
        userDataEvent.setRequestOtherUsersGameState();
        userDataEvent.addCustomData(Provider, provider);

        JSONArray usersIDsJsonArray = null;
        try {
            // usersIDs must be JSON array text such as ["a","b"]. If parsing fails, the event is
            // still sent with null under the users key.
            usersIDsJsonArray = new JSONArray(usersIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userDataEvent.addCustomData(Users, usersIDsJsonArray);
        PelradexSDK.getInstance(context).trackEvent(userDataEvent, null);
    }

    public void processOtherUsersGameStateResponse(String responseString) {
        // A null response is reported as a server error. A parsed response that lacks provider or
        // gameStates triggers no callback at all.
        if (responseString == null) {
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GameStateOtherUsersServerError);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            String provider = null;
            JSONObject gameStates = null;
            if(jsonObject.has(Provider)){
                provider = jsonObject.getString(Provider);
            }
            if(jsonObject.has("gameStates")){
                // Read as a JSON object, not an array as in the player's own response. An array
                // here throws and ends in the error callback.
                gameStates = jsonObject.getJSONObject("gameStates");
            }

            if(provider != null && gameStates != null){
                PelradexSDK.getInstance(context).getUserDataCallbacks().otherUsersGameStateLoaded(provider, gameStates);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.GameStateOtherUsersServerError);
        }
    }

    // Updates
    public void setPrivateGameState(String data, EventActionListener eventActionListener) {
        if (!FeaturesUtil.isFeatureEnabled("userData")) {
            return;
        }

        UserData userData = UserDataManager.getInstance(context).getUserData();

        // Same empty-UserData creation as getPrivateGameState, so a private write works before any
        // user data exists.
        if (userData == null) {
            userData = new UserData();
            userData.setWallet(new Wallet());
            userData.setInventory(new Inventory());
            UserDataManager.getInstance(context).updateUserData(userData);
        }

        // Too-frequent calls are only logged; the write below still goes ahead.
        if(!isAllowedOperationByFrequency(userData, "private")) {
            LoggingUtil.e("Operation triggered too frequently. Please reduce the amount of calls done for this operation: setPrivateGameState. " + intervalTimeString);
        }

        GameState gameState = new GameState("private");
        gameState.setData(data);
        // This timestamp is what the next isAllowedOperationByFrequency call compares against.
        gameState.setLastOperationTime(System.currentTimeMillis());

        userData.setPrivateGameState(gameState);

        // Version is bumped before meta and before saving. The event below reads versions from
        // this returned object, so the server gets the bumped values.
        userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
        userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);

        UserDataManager.getInstance(context).updateUserData(userData);

        try {
            UserDataEvent userDataEvent = new UserDataEvent(context);
            userDataEvent.setUpdateGameState();

            JSONArray gameStatesList  = new JSONArray();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("access", "private");
            gameStatesList.put(jsonObject);

            userDataEvent.addCustomData("gameStates", gameStatesList);
            userDataEvent.addCustomData("deviceVersions", UserDataManager.getInstance(context).createUserDataVersionsJson(userData.getUserDataVersions()));

            PelradexSDK.getInstance(context).trackEvent(userDataEvent, eventActionListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPublicGameState(String data, EventActionListener eventActionListener) {
        if (!FeaturesUtil.isFeatureEnabled("userData")) {
            return;
        }

        UserData userData = UserDataManager.getInstance(context).getUserData();
        // A null or empty user ID or provider counts as missing. The error callback fires, and
        // nothing is stored or sent.
        if (userData == null || (userData.getUserID() == null) || (userData.getUserID().length() <= 0) || (userData.getProvider() == null) || (userData.getProvider().length() <= 0)) {
            PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.PublicGameStateOperation);
        } else {
            if(!isAllowedOperationByFrequency(userData, "public")) {
                LoggingUtil.e("Operation triggered too frequently. Please reduce the amount of calls done for this operation: setPublicGameState. " + intervalTimeString);
            }
            GameState gameState = new GameState("public");
            gameState.setData(data);
            gameState.setLastOperationTime(System.currentTimeMillis());

            userData.setPublicGameState(gameState);

            // Same version, then meta, then save order as the private setter, so deviceVersions
            // below carries the bumped values.
            userData = UserDataManager.getInstance(context).updateUserDataVersion(userData);
            userData = UserDataManager.getInstance(context).updateUserDataMeta(userData);

            UserDataManager.getInstance(context).updateUserData(userData);

            try {
                UserDataEvent userDataEvent = new UserDataEvent(context);
                userDataEvent.setUpdateGameState();

                JSONArray gameStatesList  = new JSONArray();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", data);
                jsonObject.put("access", "public");
                gameStatesList.put(jsonObject);

                userDataEvent.addCustomData("gameStates", gameStatesList);
                userDataEvent.addCustomData("deviceVersions", UserDataManager.getInstance(context).createUserDataVersionsJson(userData.getUserDataVersions()));

                PelradexSDK.getInstance(context).trackEvent(userDataEvent, eventActionListener);
            } catch (JSONException e) {
                e.printStackTrace();
                PelradexSDK.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.PublicGameStateOperation);
            }
        }
    }
}
