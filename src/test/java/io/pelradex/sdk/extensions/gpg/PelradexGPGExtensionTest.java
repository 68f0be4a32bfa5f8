/*
 * Drives PelradexGPGExtension as the AIR runtime would: an AIRAppEntry activity is built under
 * Robolectric, a context is created, and its functions are called by name with FREObject
 * arguments. Results come back as status events, which setUp collects as "code level" strings, and
 * the helpers idle the main looper so queued results arrive before the assertions. The tests cover
 * sign-in and player data, auth tokens, achievements, leaderboards and calls made before sign-in.
 */
package io.pelradex.sdk.extensions.gpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import air.com.ixdanix.TrollFaceQuestVideoMemes.AIRAppEntry;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelradexGPGExtensionTest {
    /**
     * Each entry is the code, a space, then the level; event() splits at the first space only, so
     * a JSON level that contains spaces stays whole.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<AIRAppEntry> controller;
    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() {
        FREContext.statusListener = (code, level) -> events.add(code + " " + level);
        // The token is fetched on an AsyncTask: run it at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(AIRAppEntry.class).setup();
        activity = controller.get();
        context = new PelradexGPGExtension().createContext("");
    }

    @After
    public void tearDown() {
        context.dispose();
    }

    private FREObject call(String name, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = new FREObject(args[i]);
        }
        return context.getFunctions().get(name).call(context, objects);
    }

    private void signIn() {
        call("ffiInitGPG", 1, false);
        // Idling lets the connection complete, so sign-in is done before the caller goes on;
        // callsBeforeSignInFail calls ffiInitGPG without this step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the function, lets its result arrive and returns the event it sent, parsed. */
    private JSONObject event(String expectedCode, String name, Object... args) throws Exception {
        events.clear();
        call(name, args);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one event must arrive per call, so a function that reports twice, or not until
        // later, fails here.
        assertEquals(1, events.size());
        String[] event = events.get(0).split(" ", 2);
        assertEquals(expectedCode, event[0]);
        return new JSONObject(event[1]);
    }

    @Test
    public void signInReadsThePlayerAndSignsOut() throws Exception {
        signIn();
        // A success with no payload has an empty level, so the stored entry is the code followed
        // by a trailing space.
        assertEquals(List.of("SIGN_IN_SUCCEEDED "), events);
        assertEquals(true, call("ffiIsSignedIn").getAsBool());
        assertEquals("g04815162342000000001", call("ffiGetCurrentPlayerId").getAsString());
        assertEquals("Stand-in Player", call("ffiGetCurrentPlayerName").getAsString());
        assertTrue(call("ffiGetCurrentPlayerIconImageUrl").getAsString().endsWith("/icon.png"));
        assertTrue(call("ffiGetCurrentPlayerHiResImageUrl").getAsString().endsWith("/hires.png"));

        // An empty scope argument succeeds, and the token carries the prefix that
        // GoogleAuthUtil.getToken puts on each token it grants.
        JSONObject token = event("LOAD_AUTH_TOKEN_SUCCEEDED", "ffiLoadGamesAuthToken", "");
        assertTrue(token.getString("token").startsWith("stand-in."));
        // A scope the services refuse: only the failure is reported.
        assertEquals(2001, event("LOAD_AUTH_TOKEN_FAILED", "ffiLoadGamesAuthToken", "https://www.googleapis.com/auth/games").getInt("errorId"));

        // Sign-out reports at once: the list is checked with no looper idling after the call.
        events.clear();
        call("ffiSignOut");
        assertEquals(List.of("SIGNED_OUT "), events);
        assertEquals(false, call("ffiIsSignedIn").getAsBool());
    }

    @Test
    public void achievementsKeepTheirProgress() throws Exception {
        signIn();
        JSONObject unlocked = event("UNLOCK_ACHIEVEMENT_SUCCEEDED", "ffiUnlockAchievement", "achievement_first_level", 1);
        assertEquals("achievement_first_level", unlocked.getString("achievementId"));
        assertEquals(1, unlocked.getInt("requestId"));
        // Unlocking achievement_ten_levels directly fails with errorId 3000; its progress is then
        // raised by the increment and set-steps calls below.
        assertEquals(3000, event("UNLOCK_ACHIEVEMENT_FAILED", "ffiUnlockAchievement", "achievement_ten_levels", 2).getInt("errorId"));
        // Steps go up by 4, are set to 7, then go up by 5; the loaded entry at index 1 shows 10
        // current steps, so the 12 reached is held at the total.
        event("INCREMENT_ACHIEVEMENT_SUCCEEDED", "ffiIncrementAchievement", "achievement_ten_levels", 4, 3);
        event("SET_ACHIEVEMENT_STEPS_SUCCEEDED", "ffiSetAchievementSteps", "achievement_ten_levels", 7, 4);
        // The increment that reaches the total unlocks it; the services report that as status 3003.
        assertEquals(3003, event("INCREMENT_ACHIEVEMENT_FAILED", "ffiIncrementAchievement", "achievement_ten_levels", 5, 5).getInt("errorId"));
        event("REVEAL_ACHIEVEMENT_SUCCEEDED", "ffiRevealAchievement", "achievement_secret", 6);

        // Entries are read by position, so these assertions depend on the order in which the list
        // is returned.
        JSONArray achievements = event("LOAD_ACHIEVEMENTS_SUCCEEDED", "ffiLoadAchievements", 7, true).getJSONArray("achievements");
        assertEquals(0, achievements.getJSONObject(0).getInt("state"));
        assertEquals(10, achievements.getJSONObject(1).getInt("currentSteps"));
        assertEquals(0, achievements.getJSONObject(1).getInt("state"));
        assertEquals(1, achievements.getJSONObject(2).getInt("state"));

        call("ffiShowAchievements");
        ShadowActivity shadow = shadowOf(activity);
        events.clear();
        // receiveResult hands RESULT_CANCELED back for the intent the call started; clearing
        // events first leaves only the dismissal event, with an empty level.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("ACHIEVEMENTS_VIEW_DISMISSED "), events);
    }

    @Test
    public void leaderboardsRankTheBestScore() throws Exception {
        signIn();
        // 1200 tagged level3 is submitted before 900 tagged level4, so the top-scores load must
        // still rank the earlier, higher score first, together with its tag.
        JSONObject submitted = event("SUBMIT_SCORE_SUCCEEDED", "ffiSubmitScore", "leaderboard_high_score", 1200, 1, "level3");
        assertEquals(1200, submitted.getLong("score"));
        event("SUBMIT_SCORE_SUCCEEDED", "ffiSubmitScore", "leaderboard_high_score", 900, 2, "level4");

        JSONObject top = event("LOAD_TOP_SCORES_SUCCEEDED", "ffiLoadTopScores", "leaderboard_high_score", 2, 0, 10, false, 3);
        JSONObject best = top.getJSONArray("scores").getJSONObject(0);
        assertEquals(1200, best.getLong("score"));
        assertEquals("level3", best.getString("scoreTag"));
        assertEquals(1, best.getInt("rank"));
        assertEquals("High score", top.getJSONObject("leaderboard").getString("name"));
        // The player-centred load must put first the signed-in player, with the id that
        // ffiGetCurrentPlayerId gives after sign-in.
        JSONObject centred = event("LOAD_PLAYER_CENTERED_SCORES_SUCCEEDED", "ffiLoadPlayerCenteredScores", "leaderboard_high_score", 2, 0, 10, false, 4);
        assertEquals("g04815162342000000001", centred.getJSONArray("scores").getJSONObject(0).getString("playerId"));

        // An empty id loads every leaderboard's metadata.
        assertEquals(2, event("LOAD_LEADERBOARD_METADATA_SUCCEEDED", "ffiLoadLeaderboardMetadata", "", 5, false).getJSONArray("leaderboards").length());
        assertEquals(1, event("LOAD_LEADERBOARD_METADATA_FAILED", "ffiLoadLeaderboardMetadata", "no_such_board", 6, false).getInt("errorId"));

        call("ffiShowLeaderboard", "leaderboard_high_score");
        ShadowActivity shadow = shadowOf(activity);
        events.clear();
        // As with achievements, a cancelled result for the started intent is reported as
        // LEADERBOARD_VIEW_DISMISSED.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("LEADERBOARD_VIEW_DISMISSED "), events);
    }

    @Test
    public void callsBeforeSignInFail() throws Exception {
        // The game goes to the background and back, and gets a result, before it starts Play Games.
        controller.pause().resume();
        // Neither the pause and resume nor this result may send an event, since events must later
        // hold only the token failure.
        AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(1, Activity.RESULT_OK, null);
        call("ffiInitGPG", 1, false);
        // The connection is made only once the main looper runs.
        assertEquals("", call("ffiGetCurrentPlayerId").getAsString());
        // Unlocking before the connection returns null and sends no event.
        assertNull(call("ffiUnlockAchievement", "achievement_first_level", 1));
        call("ffiLoadGamesAuthToken", "");
        // The payload is compared as an exact string, so its key order and message wording must
        // stay as written.
        assertEquals(List.of("LOAD_AUTH_TOKEN_FAILED {\"errorId\":404,\"message\":\"Not signed in\"}"), events);
        events.clear();
        call("ffiSignOut");
        assertEquals(List.of("SIGNED_OUT "), events);
    }
}
