/*
 * Covers the SDK's promotion and reward jobs against the backend: packages, promotions, daily
 * bonus, tiered events and reward tokens. Screens are checked through the intent they start, and
 * rewards through the first wallet balance, read before and after each grant. Some steps call SDK
 * managers directly to feed in answers that cover skipped rewards and unknown events. The tiered
 * event test also polls the backend's received requests until an expected progress report arrives.
 */
package io.pelradex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.pelradex.sdk.models.reward.Reward;
import io.pelradex.sdk.reward.RewardManager;
import io.pelradex.sdk.tier.TieredEventsManager;
import io.pelradex.sdk.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PromotionsAndBonusTest extends BridgeTestBase {

    @Test
    public void promotionsOfBundlesAndPackages() throws Exception {
        // PACKAGES_AVAILABLE can already have been raised during setup; it stays in events until
        // awaited, because setup takes only GAME_DATA_AVAILABLE.
        await("PACKAGES_AVAILABLE");
        assertEquals("gems_small", new JSONObject(callForString("ffiGetPackage", "gems_small")).getString("packageId"));
        // A package id the SDK does not hold gives null.
        assertNull(callForString("ffiGetPackage", "gems_large"));

        call("ffiRequestPromotions");
        await("PROMOTIONS_AVAILABLE");
        // Bundle 1 and package gems_small each have a promotion, and bundle 9 has none, so it
        // gives null.
        assertEquals(1, new JSONObject(callForString("ffiGetBundlePromotion", 1)).getInt("id"));
        assertEquals(2, new JSONObject(callForString("ffiGetPackagePromotion", "gems_small")).getInt("id"));
        assertNull(callForString("ffiGetBundlePromotion", 9));

        call("ffiShowPromotionScreen", 1);
        // awaitStarted returns null after 250 empty rounds, and the next line then fails with
        // NullPointerException.
        Intent screen = awaitStarted();
        assertEquals(WebViewActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(backend.getUrl() + "pages/promotion", screen.getStringExtra("webViewUrl"));
    }

    @Test
    public void dailyBonusOncePerDay() throws Exception {
        call("ffiRequestDailyBonus");
        await("DAILY_BONUS_AVAILABLE");
        assertEquals(1, new JSONObject(callForString("ffiGetDailyBonusConfig")).getInt("day"));
        call("ffiShowDailyBonus");
        assertEquals(backend.getUrl() + "pages/dailybonus", awaitStarted().getStringExtra("webViewUrl"));

        int coins = coins();
        call("ffiCollectDailyBonus");
        assertEquals(50, new JSONArray(new JSONObject(await("DAILY_BONUS_REWARD")).getString("data")).getJSONObject(0).getInt("amount"));
        // The collected bonus of 50 goes straight into the first wallet balance.
        assertEquals(coins + 50, coins());

        // Collected today: the backend offers no other bonus, and the stored one is gone.
        call("ffiRequestDailyBonus");
        await("DAILY_BONUS_NOT_AVAILABLE");
        call("ffiShowDailyBonus");
        await("DAILY_BONUS_NOT_AVAILABLE");
    }

    @Test
    public void tieredEventRewardsClaimedOnce() throws Exception {
        call("ffiRequestTieredEvents");
        await("TIERED_EVENTS_AVAILABLE");
        assertEquals("Coin Collector", new JSONArray(callForString("ffiGetAllTieredEvents")).getJSONObject(0).getString("name"));

        // Collecting coins reaches the Bronze tier (100) and makes it claimable.
        call("ffiAddCurrencyToWallet", 1, 150, "reward", "level", "", "", "");
        await("PLAYER_DATA_UPDATED");
        // 150 coins pass the Bronze threshold of 100, so tier 1 becomes claimable, while Silver at
        // 500 does not.
        assertEquals("[1]", new JSONObject(await("TIERED_EVENT_UPDATED")).getJSONArray("claimableTiers").toString());
        assertEquals(150, new JSONObject(callForString("ffiGetTieredEventProgress", 1)).getInt("currentAmount"));
        call("ffiShowTieredEventProgress", 1);
        assertEquals(backend.getUrl() + "pages/tieredevent", awaitStarted().getStringExtra("webViewUrl"));

        call("ffiClaimTierReward", 1, 1);
        // A successful claim is reported as a player data update with this reason.
        assertEquals("Tiered Reward From Client", new JSONObject(await("PLAYER_DATA_UPDATED")).getString("reason"));

        // Claimed already, and Silver (500) not reached: the backend refuses both.
        call("ffiClaimTierReward", 1, 1);
        assertEquals("TieredEventClaimTierError", new JSONObject(await("TIERED_EVENTS_ERROR")).getString("name"));
        call("ffiClaimTierReward", 1, 2);
        await("TIERED_EVENTS_ERROR");
        // A tiered event the game never received is refused on the device.
        call("ffiClaimTierReward", 7, 1);
        await("TIERED_EVENTS_ERROR");
        Context app = RuntimeEnvironment.getApplication();
        // A progress update for the same unknown event 7 raises the same error event.
        TieredEventsManager.getInstance(app).updateTierProgress(7, 1, 1, "CURRENCY", 10);
        await("TIERED_EVENTS_ERROR");

        // A claimed reward of an item the game data lacks is skipped; the others are still given.
        int coins = coins();
        // The item with id 99 is skipped and the 10 currency still arrives, so the balance rises
        // by exactly 10.
        TieredEventsManager.getInstance(app).processClaimTierReward(new JSONObject("{\"tieredEventId\":1,\"tiers\":[{\"id\":1,\"rewards\":["
                + "{\"type\":\"ITEM\",\"id\":99,\"amount\":1},{\"type\":\"CURRENCY\",\"id\":1,\"amount\":10}]}]}"));
        assertEquals(coins + 10, coins());

        // Using up hints does not count as collecting them.
        TieredEventsManager.getInstance(app).processRequestTieredEvent(new JSONObject("{\"tieredEvents\":[{\"id\":2,\"name\":\"Hint Hoarder\","
                + "\"type\":\"collect\",\"endDate\":4102444800000,\"tiers\":[{\"id\":1,\"name\":\"Bronze\",\"entityId\":1,\"entityType\":\"ITEM\"}]}],"
                + "\"progress\":[{\"tieredEventId\":2,\"currentTierId\":1}]}"));
        // The hint count goes +5, then -2, then +1; the check expects progress reports of 5 and 1
        // only, with no report for the subtraction.
        call("ffiAddItemToInventory", 1, 5, "reward", "", "", "");
        call("ffiSubtractItemFromInventory", 1, 2, "used", "", "", "");
        call("ffiAddItemToInventory", 1, 1, "reward", "", "", "");
        List<Integer> progress = new ArrayList<>();
        // Rebuilds the list from every received request each round, in arrival order, and stops
        // once a report of 1 appears or after 500 rounds of at least 20 ms.
        for (int i = 0; i < 500 && !progress.contains(1); i++) {
            idle(20);
            progress.clear();
            for (JsonObject received : backend.getReceived()) {
                JsonObject custom = received.getAsJsonObject("customData");
                if (received.get("name").getAsString().equals("updateTieredEventProgress") && custom.get("tieredEventId").getAsInt() == 2) {
                    progress.add(custom.get("entityAmount").getAsInt());
                }
            }
        }
        assertEquals("[5, 1]", progress.toString());
    }

    @Test
    public void rewardTokenClaimedOnce() throws Exception {
        int coins = coins();
        call("ffiClaimToken", "welcome-gift", "deeplink");
        JSONObject claimed = new JSONObject(await("REWARD_TOKEN_CLAIMED"));
        assertEquals("EXTERNAL", claimed.getJSONArray("reward").getJSONObject(0).getString("type"));
        // The token's reward adds 100 to the first balance.
        assertEquals(coins + 100, coins());

        // The same token a second time fails, and the error message names the token.
        call("ffiClaimToken", "welcome-gift", "deeplink");
        JSONObject failed = new JSONObject(await("REWARD_TOKEN_CLAIM_FAILED"));
        assertEquals("The token welcome-gift cannot be claimed.", failed.getJSONObject("error").getString("message"));

        // A reward of an item the game data lacks is skipped; the others are still given.
        ArrayList<Reward> rewards = new Gson().fromJson("[{\"type\":\"ITEM\",\"id\":99,\"amount\":1},{\"type\":\"CURRENCY\",\"id\":1,\"amount\":10},"
                + "{\"type\":\"EXTERNAL\",\"id\":7,\"amount\":1}]", new TypeToken<ArrayList<Reward>>() { }.getType());
        RewardManager.processReward(RuntimeEnvironment.getApplication(), rewards, true, "deeplink", "");
        // The missing item raises a USER_DATA_ERROR, yet the remaining rewards are still processed
        // and reported as claimed.
        assertTrue(await("USER_DATA_ERROR").contains("ItemNotFound"));
        await("REWARD_TOKEN_CLAIMED");
        // 100 from the token plus 10 from this reward list, so 110 above the starting balance.
        assertEquals(coins + 110, coins());
    }

    private int coins() throws Exception {
        // Reads the balance of the first currency in the wallet JSON only.
        return new JSONObject(callForString("ffiGetWallet")).getJSONArray("currencies").getJSONObject(0).getInt("currentBalance");
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            idle(20);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }
}
