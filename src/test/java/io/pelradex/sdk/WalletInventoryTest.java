/*
 * Exercises wallet and inventory changes through the bridge and checks both what the game is told
 * and what the backend receives. amount reads the current state through the SDK's own getters, and
 * sentPlayerData polls the backend for the update sent for one reason. updatedUniqueItem takes the
 * unique item from the next PLAYER_DATA_UPDATED event. Several tests change the SDK's in-memory
 * game data or inventory objects directly to set up states the stock data lacks, such as a bundle
 * priced in coins or a gacha box with an unknown reward.
 */
package io.pelradex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.gamedata.PelradexGameDataManager;
import io.pelradex.sdk.models.gamedata.bundles.Bundle;
import io.pelradex.sdk.models.gamedata.bundles.BundleItem;
import io.pelradex.sdk.models.gamedata.bundles.BundlePrice;
import io.pelradex.sdk.models.gamedata.gacha.GachaContent;
import io.pelradex.sdk.models.userdata.inventory.PlayerItem;
import io.pelradex.sdk.userdata.UserDataManager;
import io.pelradex.sdk.userdata.playerdata.functions.PlayerDataOperations;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallet and inventory through the bridge, with coins (1, 100 to start), gems (2, 5), hints
 * (item 1), extra lives (item 3), the meme box gacha (item 4) and the starter pack (bundle 1, 10
 * gems) of the stand-in's game data.
 */
public class WalletInventoryTest extends BridgeTestBase {
    @Test
    public void changesReachTheGameAndTheBackend() throws Exception {
        // The fourth and fifth arguments come back as location GooglePlay and reasonDetails USD,
        // in that order.
        call("ffiAddCurrencyToWallet", 1, 100, "reward", "GooglePlay", "USD", "");
        JsonObject updated = JsonParser.parseString(await("PLAYER_DATA_UPDATED")).getAsJsonObject();
        // 100 coins at the start plus 100 gives 200.
        assertEquals(200, updated.getAsJsonObject("updatedData").getAsJsonArray("currencies").get(0).getAsJsonObject().get("currentBalance").getAsInt());
        // Nothing may be sent through UnityPlayer, so the update reached the game by the other
        // bridge only.
        assertTrue("not the Unity path", UnityPlayer.sent.isEmpty());
        JsonObject sent = awaitSent("updatePlayerData").getAsJsonObject("customData");
        assertEquals("reward USD GooglePlay", sent.get("reason").getAsString() + " " + sent.get("reasonDetails").getAsString() + " " + sent.get("location").getAsString());

        // The backend's confirmations of earlier changes do not undo later ones.
        for (int i = 0; i < 20; i++) {
            call("ffiAddCurrencyToWallet", 2, 1, "gift", "", "", "");
        }
        idle(1000);
        assertEquals(25, amount("ffiGetWallet", "currencies", 2, "currentBalance"));
        call("ffiBuyBundle", 1, "shop", "", "", "", null);
        // The starter pack costs 10 gems, so 25 - 10 = 15; it also gives 500 coins (200 to 700),
        // five hints and one meme box.
        assertEquals(15, amount("ffiGetWallet", "currencies", 2, "currentBalance"));
        assertEquals(700, amount("ffiGetWallet", "currencies", 1, "currentBalance"));
        assertEquals(5, amount("ffiGetInventory", "items", 1, "amount"));
        call("ffiOpenGacha", 4, "open", "", "", null);
        // Opening the one box the bundle gave uses it up, leaving 0.
        assertEquals(0, amount("ffiGetInventory", "items", 4, "amount"));
        // The box holds two hints or 50 coins.
        assertTrue(amount("ffiGetInventory", "items", 1, "amount") == 7 || amount("ffiGetWallet", "currencies", 1, "currentBalance") == 750);

        // A sequence runs whole or not at all.
        call("ffiProcessUserDataTransactions", "[{\"source\":\"Wallet\",\"operation\":\"Subtract\",\"entityId\":1,\"amount\":600},"
                + "{\"source\":\"Inventory\",\"operation\":\"Add\",\"type\":\"Item\",\"entityId\":3,\"amount\":2}]", "buy lives", "", "", "", "tx-1");
        call("ffiProcessUserDataTransactions", "[{\"source\":\"Wallet\",\"operation\":\"Add\",\"entityId\":1,\"amount\":10},"
                + "{\"source\":\"Inventory\",\"operation\":\"Subtract\",\"type\":\"Item\",\"entityId\":3,\"amount\":5}]", "too many", "", "", "", "tx-2");
        await("USER_DATA_ERROR");
        assertEquals(2, amount("ffiGetInventory", "items", 3, "amount"));
        // ... also when a later step takes an item the player does not hold.
        int coins = amount("ffiGetWallet", "currencies", 1, "currentBalance");
        // Item 2 has not been added yet, so removing one fails, and the 10 coins added first must
        // be rolled back.
        call("ffiProcessUserDataTransactions", "[{\"source\":\"Wallet\",\"operation\":\"Add\",\"entityId\":1,\"amount\":10},"
                + "{\"source\":\"Inventory\",\"operation\":\"Subtract\",\"type\":\"Item\",\"entityId\":2,\"amount\":1}]", "not held", "", "", "", "tx-3");
        await("USER_DATA_ERROR");
        assertEquals(coins, amount("ffiGetWallet", "currencies", 1, "currentBalance"));
        // Changes the backend has not confirmed yet add up in the delta it is sent.
        call("ffiProcessUserDataTransactions", "[{\"source\":\"Inventory\",\"operation\":\"Add\",\"type\":\"Item\",\"entityId\":2,\"amount\":2},"
                + "{\"source\":\"Inventory\",\"operation\":\"Add\",\"type\":\"Item\",\"entityId\":2,\"amount\":3}]", "two skips", "", "", "", "tx-4");
        for (JsonElement entry : sentPlayerData("two skips").getAsJsonObject("inventory").getAsJsonArray("items")) {
            if (entry.getAsJsonObject().get("id").getAsInt() == 2) {
                assertEquals(5, entry.getAsJsonObject().get("delta").getAsInt());
            }
        }

        call("ffiResetWallet");
        // Resetting brings the coins back to the starting 100.
        assertEquals(100, amount("ffiGetWallet", "currencies", 1, "currentBalance"));
    }

    @Test
    public void refusedChangesLeaveTheBalanceAndLimitsCapIt() throws Exception {
        // 101 is one more than the starting 100 coins.
        call("ffiSubtractCurrencyFromWallet", 1, 101, "shop", "", "", "");
        assertTrue(await("USER_DATA_ERROR").contains("NotEnoughCurrency"));
        assertEquals(100, amount("ffiGetWallet", "currencies", 1, "currentBalance"));

        call("ffiAddItemToInventory", 1, 2, "reward", "", "", "");
        // Two hints are held and three are asked for, so nothing is removed.
        call("ffiSubtractItemFromInventory", 1, 3, "used", "", "", "");
        assertTrue(await("USER_DATA_ERROR").contains("ItemAmountToLow"));
        assertEquals(2, amount("ffiGetInventory", "items", 1, "amount"));

        // Neither item 99 nor bundle 99 exists in the game data.
        call("ffiAddItemToInventory", 99, 1, "reward", "", "", "");
        assertTrue(await("USER_DATA_ERROR").contains("ItemNotFound"));
        call("ffiBuyBundle", 99, "shop", "", "", "", null);
        assertTrue(await("USER_DATA_ERROR").contains("BundleNotFound"));

        // A bundle that cannot be paid or given in full charges nothing.
        call("ffiAddCurrencyToWallet", 2, 10, "gift", "", "", "");
        // The bundle from the game data manager is changed in place, so the added 1000-coin price
        // applies to the next purchase; it is removed again so the following check fails on the
        // unknown item alone.
        Bundle bundle = PelradexGameDataManager.getInstance(RuntimeEnvironment.getApplication()).getBundle(1);
        BundlePrice coins = new BundlePrice();
        coins.setCurrencyId(1);
        coins.setValue(1000);
        bundle.getPrices().add(coins);
        call("ffiBuyBundle", 1, "shop", "", "", "", null);
        assertTrue(await("USER_DATA_ERROR").contains("NotEnoughCurrency"));
        // With 100 coins the 1000-coin price cannot be paid, and the 10-gem price is not charged
        // either, so gems stay at 15.
        assertEquals(15, amount("ffiGetWallet", "currencies", 2, "currentBalance"));
        bundle.getPrices().remove(coins);
        bundle.getItems().add(new Gson().fromJson("{\"id\":99,\"type\":\"ITEM\",\"amount\":1}", BundleItem.class));
        call("ffiBuyBundle", 1, "shop", "", "", "", null);
        assertTrue(await("USER_DATA_ERROR").contains("ItemNotFound"));
        assertEquals(15, amount("ffiGetWallet", "currencies", 2, "currentBalance"));

        // The limit is sent to the backend, and adding 100 to 100 coins then stops at 150 instead
        // of failing.
        call("ffiSetCurrencyLimit", 1, 150);
        assertEquals(150, awaitSent("setCurrencyLimit").getAsJsonObject("customData").get("limit").getAsInt());
        call("ffiAddCurrencyToWallet", 1, 100, "reward", "", "", "");
        assertEquals(150, amount("ffiGetWallet", "currencies", 1, "currentBalance"));
        // Items work the same way: two hints plus ten are capped at four.
        call("ffiSetItemLimit", 1, 4);
        assertEquals(4, awaitSent("setItemLimit").getAsJsonObject("customData").get("limit").getAsInt());
        call("ffiAddItemToInventory", 1, 10, "reward", "", "", "");
        assertEquals(4, amount("ffiGetInventory", "items", 1, "amount"));
    }

    @Test
    public void aGachaBoxStaysWhenItsRewardCannotBeGiven() throws Exception {
        call("ffiAddItemToInventory", 4, 1, "reward", "", "", "");
        // The box holds an item the game data lacks.
        Context app = RuntimeEnvironment.getApplication();
        // The player's box is taken from the user data and its contents are replaced in place, so
        // opening it can only draw item 99.
        PlayerItem box = UserDataManager.getInstance(app).getUserData().getInventory().getItemsMap().get(4);
        box.getContent().clear();
        box.getContent().add(new Gson().fromJson("{\"id\":99,\"type\":\"ITEM\",\"amount\":1,\"weight\":1}", GachaContent.class));
        call("ffiOpenGacha", 4, "open", "", "", null);
        assertTrue(await("USER_DATA_ERROR").contains("ItemNotFound"));
        assertEquals(1, amount("ffiGetInventory", "items", 4, "amount"));
        // The static gachaId of PlayerDataOperations must read 0 after the failed opening.
        assertEquals(0, PlayerDataOperations.gachaId);
    }

    @Test
    public void uniqueItemsKeepTheirPropertiesAndTheBillingOrder() throws Exception {
        // ffiCreateUniqueItem returns item 3 with the given unique id as JSON, and properties are
        // added to it before it goes into the inventory.
        JsonObject item = JsonParser.parseString(callForString("ffiCreateUniqueItem", 3, "life-1")).getAsJsonObject();
        item.add("uniqueProperties", JsonParser.parseString("{\"colour\":\"red\"}"));
        call("ffiAddUniqueItemToInventory", item.toString(), "reward", "GooglePlay", "USD", "", "");
        assertEquals("CREATE", updatedUniqueItem().get("status").getAsString());
        // The same order as the wallet's: reason details take the billing currency.
        JsonObject sent = awaitSent("updatePlayerData").getAsJsonObject("customData");
        // As in the wallet, USD becomes the reason details and GooglePlay the location.
        assertEquals("USD GooglePlay", sent.get("reasonDetails").getAsString() + " " + sent.get("location").getAsString());

        item.add("uniqueProperties", JsonParser.parseString("{\"colour\":\"gold\"}"));
        call("ffiUpdateUniqueItemFromInventory", item.toString(), "upgrade", "", "", "", "");
        JsonObject updated = updatedUniqueItem();
        // uniqueProperties arrives as a JSON string and is compared as text.
        assertEquals("UPDATE {\"colour\":\"gold\"}", updated.get("status").getAsString() + " " + updated.get("uniqueProperties").getAsString());
        call("ffiRemoveUniqueItemFromInventory", item.toString(), "used", "", "", "", "");
        assertEquals("REMOVE", updatedUniqueItem().get("status").getAsString());
    }

    private JsonObject updatedUniqueItem() throws Exception {
        JsonObject updated = JsonParser.parseString(await("PLAYER_DATA_UPDATED")).getAsJsonObject();
        // Each call here changes a single unique item, so the first entry of the update is the one
        // just changed.
        return updated.getAsJsonObject("updatedData").getAsJsonArray("uniqueItems").get(0).getAsJsonObject();
    }

    /** What the backend was sent with the update of the player data for that reason. */
    private JsonObject sentPlayerData(String reason) throws InterruptedException {
        // Polls up to 500 times with idle(20) between passes, returning the first received request
        // whose customData reason matches.
        for (int i = 0; i < 500; i++) {
            for (JsonObject received : backend.getReceived()) {
                JsonObject custom = received.getAsJsonObject("customData");
                if (custom.has("reason") && reason.equals(custom.get("reason").getAsString())) {
                    return custom;
                }
            }
            idle(20);
        }
        throw new AssertionError("the backend received no update for " + reason);
    }

    /** The balance or amount (field) of one entry of the wallet's currencies or the inventory's items. */
    private int amount(String getter, String list, int id, String field) throws Exception {
        // Finds the entry with the given id; an id with no entry reads as 0, so an item that has
        // no entry counts as none held.
        for (JsonElement entry : JsonParser.parseString(callForString(getter)).getAsJsonObject().getAsJsonArray(list)) {
            if (entry.getAsJsonObject().get("id").getAsInt() == id) {
                return entry.getAsJsonObject().get(field).getAsInt();
            }
        }
        return 0;
    }
}
