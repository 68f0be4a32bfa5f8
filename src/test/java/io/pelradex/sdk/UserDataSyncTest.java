/*
 * Plays out a user-data conflict between this device and a second device of the same player, whose
 * requests fromTablet posts straight to the backend, and checks the game-state calls. The first
 * test follows the order the backend enforces: a conflicting request locks the data, so this
 * device's next change gets a lock error. After the tablet merges, this device's next change gets
 * a sync error, and the sync-error dialog leads through the merge-conflict and merge dialogs to a
 * merge that lets changes through again. The second test covers private and public game states and
 * reading other users' public states.
 */
package io.pelradex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UserDataSyncTest extends BridgeTestBase {

    @Test
    public void anotherDeviceOfThePlayerLeadsToLockSyncErrorAndMerge() throws Exception {
        String uid = callForString("ffiGetPelradexUserId");
        call("ffiAddCurrencyToWallet", 1, 100, "reward", "", "", "");
        // Waiting until the backend has received this change means the player's data exists there
        // before the tablet asks for it.
        awaitSent("updatePlayerData");

        // The player's tablet asks for the data with changes of its own: a conflict, it holds the lock.
        assertTrue(fromTablet(uid, "requestUserData", "{\"deviceVersions\":{\"tablet\":1}}").contains("mergeConflict"));
        call("ffiAddCurrencyToWallet", 1, 10, "reward", "", "", "");
        await("USER_DATA_LOCK_ERROR");

        // The tablet merges: what this device sends now misses the tablet's change.
        fromTablet(uid, "mergeUserData", "{\"wallet\":{\"currencies\":[{\"id\":1,\"currentBalance\":999,\"delta\":0}]},\"deviceVersions\":{\"tablet\":1}}");
        call("ffiAddCurrencyToWallet", 1, 10, "reward", "", "", "");
        await("USER_DATA_SYNC_ERROR");

        call("ffiShowSyncErrorDialog", "Out of sync", "Your progress changed elsewhere.", "Reload");
        click("Reload");
        JsonObject conflict = JsonParser.parseString(await("USER_DATA_MERGE_CONFLICT")).getAsJsonObject();
        JsonObject remote = conflict.getAsJsonObject("remoteData");
        // The remote data offered in the conflict is the tablet's, with the 999 balance.
        assertEquals(999, remote.getAsJsonObject("wallet").getAsJsonArray("currencies").get(0).getAsJsonObject().get("currentBalance").getAsInt());

        call("ffiShowMergeConflictDialog", "Two saves", "Which progress do you keep?", "This device", "Other device", "Both");
        click("Other device");
        assertEquals("{\"mergeType\":\"remote\"}", await("USER_DATA_HANDLE_MERGE"));
        // Merging with type "remote" takes the tablet's data; the success payload holds the user
        // data as an escaped JSON string, which is why the searched text contains backslashes.
        call("ffiMergeUserData", remote.toString(), "remote");
        assertTrue(await("USER_DATA_MERGE_SUCCESSFUL").contains("\\\"currentBalance\\\":999"));

        // Both devices' changes are in: the next change is taken.
        call("ffiAddCurrencyToWallet", 1, 1, "reward", "", "", "");
        await("PLAYER_DATA_UPDATED");
        // The pause gives any sync error time to arrive; none should, since after the merge this
        // device matches the backend.
        idle(1500);
        assertFalse(events.toString().contains("USER_DATA_SYNC_ERROR"));
    }

    @Test
    public void gameStatesAndTheUser() throws Exception {
        call("ffiSetPrivateGameState", "{\"level\":3}");
        assertEquals("{\"level\":3}", callForString("ffiGetPrivateGameState"));
        call("ffiRequestUserData");
        await("USER_DATA_AVAILABLE");
        // Requesting user data also announces the private game state as updated.
        assertEquals("{\"access\":\"private\"}", await("GAME_STATE_UPDATED"));

        // A public game state belongs to a user.
        assertEquals("false", callForString("ffiIsLoggedIn"));
        call("ffiSetPublicGameState", "{\"trophies\":2}");
        // With no user id set, a public game state is refused.
        assertTrue(await("USER_DATA_ERROR").contains("PublicGameStateOperation"));
        call("ffiSetUserId", "player-42", "facebook");
        // Setting a user id and provider marks the player as logged in.
        assertEquals("player-42 facebook true", callForString("ffiGetUserId") + " " + callForString("ffiGetUserProvider") + " " + callForString("ffiIsLoggedIn"));
        call("ffiSetPublicGameState", "{\"trophies\":2}");
        assertEquals("{\"trophies\":2}", callForString("ffiGetPublicGameState"));

        call("ffiGetOtherUsersGameState", "[\"player-42\",\"player-7\"]", "facebook");
        JsonObject loaded = JsonParser.parseString(await("OTHER_USERS_GAME_STATE_DATA_LOADED")).getAsJsonObject();
        // Only player-42 has a public state, so player-7 is left out, and the state comes back as
        // a JSON string inside data.
        assertEquals("{\"player-42\":\"{\\\"trophies\\\":2}\"}", loaded.get("data").toString());

        // Text of several bytes a character comes back whole.
        String motto = "{\"motto\":\"" + "\u20ac".repeat(40) + "\"}";
        // The euro sign takes three bytes in UTF-8, so this text is 120 bytes for 40 characters
        // and must come back unchanged.
        call("ffiSetPublicGameState", motto);
        call("ffiGetOtherUsersGameState", "[\"player-42\"]", "facebook");
        loaded = JsonParser.parseString(await("OTHER_USERS_GAME_STATE_DATA_LOADED")).getAsJsonObject();
        assertEquals(motto, loaded.getAsJsonObject("data").get("player-42").getAsString());
    }

    /** Posts an event to the backend as the player's tablet does; returns the answer. */
    private String fromTablet(String uid, String name, String customData) throws Exception {
        // The event name is appended directly to the backend URL, and the body copies the SDK's
        // event shape with this player's uid but deviceId "tablet".
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getUrl() + name).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"name\":\"" + name + "\",\"data\":{\"uid\":\"" + uid + "\",\"deviceId\":\"tablet\"},\"customData\":" + customData + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request and waits for the answer; an HTTP error status
        // throws an IOException here.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
