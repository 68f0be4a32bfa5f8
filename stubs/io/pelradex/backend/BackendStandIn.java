// Stand-in for the game's backend server, which the Pelradex SDK's NetworkJob posts every event to.
// A small HTTP server on 127.0.0.1: it answers from the JSON files in data/ (config, game data,
// promotions, tiered events, daily bonus, splash screen) and from what it kept of each player (the
// user data, game states and purchases the SDK sent), and records every event it received.
// An event is a POST to /<event name> of {"name", "data", "customData", ...}, gzipped when the
// request says so; the answer is {"name", "type", "action", "data"}, or an empty body for an event
// that only reports something or that the stand-in has no data for, or 400 for a refused claim.
package io.pelradex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BackendStandIn {
    private final HttpServer server;
    private final Map<String, JsonObject> data = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    // "provider:socialId" -> the uid the social account was linked to.
    private final Map<String, String> socialLinks = new HashMap<>();
    private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());

    // What the stand-in keeps of one player (by the SDK's uid).
    private static class Player {
        JsonObject userData = new JsonObject();
        Map<Integer, Integer> promotionsBought = new HashMap<>();
        Map<Integer, JsonObject> tierProgress = new HashMap<>();
        int dailyBonusCollected;
        long dailyBonusLastDay = -1;
    }

    private BackendStandIn(int port) throws IOException {
        for (String name : new String[]{"config", "gamedata", "promotions", "tieredevents", "dailybonus", "splashscreen"}) {
            try (InputStream in = BackendStandIn.class.getResourceAsStream("data/" + name + ".json")) {
                data.put(name, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on the port (0 for any free one). */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    /** The base URL, for the manifest meta-data pelradex.backend.ProductionUrl (README). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Every event received so far, as posted. */
    public List<JsonObject> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the stand-in until it is stopped: java io.pelradex.backend.BackendStandIn [port]. */
    public static void main(String[] args) throws Exception {
        BackendStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[backend stand-in] listening on " + standIn.getUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            JsonObject request = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            received.add(request);
            String name = exchange.getRequestURI().getPath().substring(1);
            System.out.println("  [backend stand-in] " + name + " " + request.get("customData"));

            JsonObject answer = answer(name, request);
            if (answer == null) {
                exchange.sendResponseHeaders(200, -1);
            } else if (answer.has("error")) {
                send(exchange, 400, answer);
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String name, JsonObject request) {
        JsonObject requestData = object(request, "data");
        JsonObject custom = object(request, "customData");
        String uid = requestData.has("uid") && !requestData.get("uid").isJsonNull() ? requestData.get("uid").getAsString() : "";
        Player player = players.computeIfAbsent(uid, k -> new Player());

        switch (name) {
            case "initializeSdk":
                return response("sdk", "sdk", "initialize", new JsonObject());
            case "requestConfig":
                return response("config", "config", "request", data("config"));
            case "requestGameData":
                return response("gameData", "gameData", "request", data("gamedata"));
            case "requestSplashscreen":
                return response("splashscreen", "overlay", "show", data("splashscreen"));
            case "requestServerTime": {
                JsonObject time = new JsonObject();
                time.addProperty("serverTime", System.currentTimeMillis());
                return response("serverTime", "serverTime", "request", time);
            }
            case "requestPromotions":
                return requestPromotions(player);
            case "boughtPromotion":
                return boughtPromotion(player, custom);
            case "requestDailyBonus":
                return requestDailyBonus(player);
            case "collectDailyBonus":
                return collectDailyBonus(player);
            case "requestTieredEvents":
                return requestTieredEvents(player);
            case "updateTieredEventProgress":
                return updateTieredEventProgress(player, custom);
            case "claimTierReward":
                return claimTierReward(player, custom);
            case "requestUserData":
                return response("userData", "userData", "request", player.userData.deepCopy());
            case "mergeUserData":
                for (String key : new String[]{"wallet", "inventory", "gameStates", "missionData", "deviceVersions"}) {
                    if (custom.has(key)) {
                        player.userData.add(key, custom.get(key));
                    }
                }
                return response("userData", "userData", "merge", player.userData.deepCopy());
            case "updatePlayerData":
                return updatePlayerData(player, custom);
            case "updateGameState":
                updateGameState(player, custom);
                return null;
            case "requestOtherUsersGameState":
                return requestOtherUsersGameState(custom);
            case "userLogin":
                return userLogin(uid, custom);
            case "userLogout":
                return response("socialLogin", "socialLogin", "logout", new JsonObject());
            default:
                // Tracking events (and requests this stand-in has no data for) get no answer.
                return null;
        }
    }

    private JsonObject requestPromotions(Player player) {
        JsonObject promotions = data("promotions");
        for (JsonElement promotion : promotions.getAsJsonArray("promotions")) {
            int id = promotion.getAsJsonObject().get("id").getAsInt();
            promotion.getAsJsonObject().addProperty("amountPurchased", player.promotionsBought.getOrDefault(id, 0));
        }
        return response("promotions", "promotions", "request", promotions);
    }

    // Counts the purchase; a promotion that does not exist or is sold out is refused.
    private JsonObject boughtPromotion(Player player, JsonObject custom) {
        int id = custom.get("promotionId").getAsInt();
        for (JsonElement element : data("promotions").getAsJsonArray("promotions")) {
            JsonObject promotion = element.getAsJsonObject();
            if (promotion.get("id").getAsInt() != id) {
                continue;
            }
            int maxPurchase = promotion.get("maxPurchase").getAsInt();
            int bought = player.promotionsBought.getOrDefault(id, 0);
            if (maxPurchase > 0 && bought >= maxPurchase) {
                return error("promotion " + id + " is sold out");
            }
            player.promotionsBought.put(id, bought + 1);
            JsonObject update = new JsonObject();
            update.addProperty("id", id);
            update.addProperty("amountPurchased", bought + 1);
            update.addProperty("maxPurchase", maxPurchase);
            return response("promotions", "promotions", "update", update);
        }
        return error("no promotion " + id);
    }

    // One bonus a day (UTC): the next day of the list, from the first again after the last.
    private JsonObject requestDailyBonus(Player player) {
        if (player.dailyBonusLastDay == today()) {
            return response("dailyBonus", "overlay", "notAvailable", new JsonObject());
        }
        JsonObject bonus = data("dailybonus");
        bonus.addProperty("day", player.dailyBonusCollected % bonus.getAsJsonArray("days").size() + 1);
        return response("dailyBonus", "overlay", "show", bonus);
    }

    private JsonObject collectDailyBonus(Player player) {
        JsonObject collected = new JsonObject();
        if (player.dailyBonusLastDay != today()) {
            JsonArray days = data("dailybonus").getAsJsonArray("days");
            collected.add("rewards", days.get(player.dailyBonusCollected % days.size()).getAsJsonObject().get("rewards"));
            player.dailyBonusCollected++;
            player.dailyBonusLastDay = today();
        }
        return response("dailyBonus", "dailyBonus", "collect", collected);
    }

    private JsonObject requestTieredEvents(Player player) {
        JsonObject tiered = data("tieredevents");
        JsonArray progress = new JsonArray();
        for (JsonElement event : tiered.getAsJsonArray("tieredEvents")) {
            progress.add(progress(player, event.getAsJsonObject()));
        }
        tiered.add("progress", progress);
        return response("tieredEvent", "tieredEvent", "request", tiered);
    }

    // Adds the amount of a tier's entity; every tier whose requiredAmount is reached becomes
    // completed and claimable.
    private JsonObject updateTieredEventProgress(Player player, JsonObject custom) {
        JsonObject event = tieredEvent(custom.get("tieredEventId").getAsInt());
        if (event == null) {
            return error("no tiered event " + custom.get("tieredEventId"));
        }
        JsonObject progress = progress(player, event);
        int entityId = custom.get("entityId").getAsInt();
        String entityType = custom.get("entityType").getAsString();
        JsonArray tiers = event.getAsJsonArray("tiers");
        boolean counts = false;
        for (JsonElement tier : tiers) {
            JsonObject t = tier.getAsJsonObject();
            counts |= t.get("entityId").getAsInt() == entityId && t.get("entityType").getAsString().equals(entityType);
        }
        int current = progress.get("currentAmount").getAsInt();
        progress.addProperty("previousAmount", current);
        if (counts) {
            current += Math.abs(custom.get("entityAmount").getAsInt());
        }
        progress.addProperty("currentAmount", current);

        // The current tier is the first one not completed, or the last one once all are.
        JsonArray completedTiers = progress.getAsJsonArray("completedTiers");
        JsonElement currentTierId = null;
        for (JsonElement tier : tiers) {
            JsonElement tierId = tier.getAsJsonObject().get("id");
            if (!completedTiers.contains(tierId) && current >= tier.getAsJsonObject().get("requiredAmount").getAsInt()) {
                completedTiers.add(tierId);
                progress.getAsJsonArray("claimableTiers").add(tierId);
            }
            if (currentTierId == null && !completedTiers.contains(tierId)) {
                currentTierId = tierId;
            }
        }
        progress.add("currentTierId", currentTierId != null ? currentTierId : tiers.get(tiers.size() - 1).getAsJsonObject().get("id"));
        progress.addProperty("completed", completedTiers.size() == tiers.size());
        return response("tieredEvent", "tieredEvent", "update", progress.deepCopy());
    }

    // Hands out the rewards of a claimable tier (the SDK names the tier); anything else is refused.
    private JsonObject claimTierReward(Player player, JsonObject custom) {
        JsonObject event = tieredEvent(custom.get("tieredEventId").getAsInt());
        if (event != null) {
            JsonArray claimable = progress(player, event).getAsJsonArray("claimableTiers");
            for (JsonElement tier : event.getAsJsonArray("tiers")) {
                JsonObject t = tier.getAsJsonObject();
                if (t.get("name").getAsString().equals(custom.get("tierName").getAsString()) && claimable.remove(t.get("id"))) {
                    JsonObject claimed = new JsonObject();
                    claimed.addProperty("id", t.get("id").getAsInt());
                    claimed.add("rewards", t.get("rewards"));
                    JsonArray tiers = new JsonArray();
                    tiers.add(claimed);
                    JsonObject claim = new JsonObject();
                    claim.addProperty("tieredEventId", event.get("id").getAsInt());
                    claim.add("tiers", tiers);
                    return response("tieredEvent", "tieredEvent", "claim", claim);
                }
            }
        }
        return error("nothing to claim for " + custom);
    }

    // Keeps the wallet and inventory as sent and confirms them: no delta left pending, removed
    // unique items gone and the others without a status.
    private JsonObject updatePlayerData(Player player, JsonObject custom) {
        JsonObject confirmed = new JsonObject();
        if (custom.has("wallet")) {
            JsonObject wallet = custom.getAsJsonObject("wallet").deepCopy();
            for (JsonElement currency : wallet.getAsJsonArray("currencies")) {
                currency.getAsJsonObject().addProperty("delta", 0);
            }
            player.userData.add("wallet", wallet);
            confirmed.add("wallet", wallet.deepCopy());
        }
        if (custom.has("inventory")) {
            JsonObject inventory = custom.getAsJsonObject("inventory").deepCopy();
            for (JsonElement item : inventory.getAsJsonArray("items")) {
                item.getAsJsonObject().addProperty("delta", 0);
            }
            JsonArray uniqueItems = new JsonArray();
            for (JsonElement element : inventory.getAsJsonArray("uniqueItems")) {
                JsonObject item = element.getAsJsonObject();
                if (!item.has("status") || !"REMOVE".equals(item.get("status").getAsString())) {
                    item.remove("status");
                    item.addProperty("delta", 0);
                    uniqueItems.add(item);
                }
            }
            inventory.add("uniqueItems", uniqueItems);
            player.userData.add("inventory", inventory);
            confirmed.add("inventory", inventory.deepCopy());
        }
        if (custom.has("deviceVersions")) {
            player.userData.add("deviceVersions", custom.get("deviceVersions"));
        }
        return response("playerData", "playerData", "update", confirmed);
    }

    // Keeps the sent game states, one per access ("public", "private").
    private void updateGameState(Player player, JsonObject custom) {
        JsonArray kept = player.userData.has("gameStates") ? player.userData.getAsJsonArray("gameStates") : new JsonArray();
        for (JsonElement sent : custom.getAsJsonArray("gameStates")) {
            String access = sent.getAsJsonObject().get("access").getAsString();
            for (int i = kept.size() - 1; i >= 0; i--) {
                if (kept.get(i).getAsJsonObject().get("access").getAsString().equals(access)) {
                    kept.remove(i);
                }
            }
            kept.add(sent);
        }
        player.userData.add("gameStates", kept);
        if (custom.has("deviceVersions")) {
            player.userData.add("deviceVersions", custom.get("deviceVersions"));
        }
    }

    // The public game state of each asked social id that was linked here, by social id.
    private JsonObject requestOtherUsersGameState(JsonObject custom) {
        String provider = custom.get("provider").getAsString();
        JsonObject gameStates = new JsonObject();
        if (custom.get("users") != null && custom.get("users").isJsonArray()) {
            for (JsonElement socialId : custom.getAsJsonArray("users")) {
                Player other = players.get(socialLinks.get(provider + ":" + socialId.getAsString()));
                if (other == null || !other.userData.has("gameStates")) {
                    continue;
                }
                for (JsonElement gameState : other.userData.getAsJsonArray("gameStates")) {
                    if ("public".equals(gameState.getAsJsonObject().get("access").getAsString())) {
                        gameStates.add(socialId.getAsString(), gameState.getAsJsonObject().get("data"));
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("provider", provider);
        answer.add("gameStates", gameStates);
        return response("userData", "userData", "otherUsersPublicGameState", answer);
    }

    // A social account is linked to the first uid that logs in with it; later logins get that uid
    // back, with a new token.
    private JsonObject userLogin(String uid, JsonObject custom) {
        String provider = custom.get("socialProvider").getAsString();
        String socialId = custom.get("socialId").getAsString();
        String linkedUid = socialLinks.computeIfAbsent(provider + ":" + socialId, k -> uid);
        JsonObject login = new JsonObject();
        login.addProperty("uid", linkedUid);
        login.addProperty("spilToken", UUID.randomUUID().toString());
        login.addProperty("socialProvider", provider);
        login.addProperty("socialId", socialId);
        return response("socialLogin", "socialLogin", "login", login);
    }

    private JsonObject progress(Player player, JsonObject event) {
        int id = event.get("id").getAsInt();
        return player.tierProgress.computeIfAbsent(id, k -> {
            JsonObject progress = new JsonObject();
            progress.addProperty("tieredEventId", id);
            progress.addProperty("currentTierId", event.getAsJsonArray("tiers").get(0).getAsJsonObject().get("id").getAsInt());
            progress.addProperty("previousAmount", 0);
            progress.addProperty("currentAmount", 0);
            progress.addProperty("completed", false);
            progress.add("completedTiers", new JsonArray());
            progress.add("claimableTiers", new JsonArray());
            return progress;
        });
    }

    private JsonObject tieredEvent(int id) {
        for (JsonElement event : data("tieredevents").getAsJsonArray("tieredEvents")) {
            if (event.getAsJsonObject().get("id").getAsInt() == id) {
                return event.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject data(String name) {
        return data.get(name).deepCopy();
    }

    private static long today() {
        return LocalDate.now(ZoneOffset.UTC).toEpochDay();
    }

    private static JsonObject object(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonObject() ? json.getAsJsonObject(key) : new JsonObject();
    }

    private static JsonObject response(String name, String type, String action, JsonObject data) {
        JsonObject response = new JsonObject();
        response.addProperty("name", name);
        response.addProperty("type", type);
        response.addProperty("action", action);
        response.add("data", data);
        return response;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }
}
