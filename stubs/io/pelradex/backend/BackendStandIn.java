// Stand-in for the game's backend server, which the Pelradex SDK's NetworkJob posts every event to.
// A small HTTP server on 127.0.0.1: it answers from the JSON files in data/ (config, game data,
// promotions, tiered events, daily bonus, splash screen) and from what it kept of each player (the
// user data, game states and purchases the SDK sent), and records every event it received.
// An event is a POST to /<event name> of {"name", "data", "customData", ...}, gzipped when the
// request says so; the answer is {"name", "type", "action", "data"}, or an empty body for an event
// that only reports something or that the stand-in has no data for, or 400 for a refused claim,
// or 401 for a logged-in request whose session the stand-in does not hold. The pages of its
// overlays (splash screen, daily bonus...) are served too: GET /pages/<name>, from data/pages.json,
// and the images of the game data's items and bundles: GET /images/<name>.png.
package io.pelradex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;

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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class BackendStandIn {
    private final HttpServer server;
    private final Map<String, JsonObject> data = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    // "provider:socialId" -> the uid the social account was linked to.
    private final Map<String, String> socialLinks = new HashMap<>();
    // deviceId -> the uid the device plays with.
    private final Map<String, String> deviceUids = new HashMap<>();
    // uid -> the token of its login session.
    private final Map<String, String> sessions = new HashMap<>();
    private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());

    // What the stand-in keeps of one player (by the SDK's uid).
    private static class Player {
        JsonObject userData = new JsonObject();
        Map<Integer, Integer> promotionsBought = new HashMap<>();
        Map<Integer, JsonObject> tierProgress = new HashMap<>();
        int dailyBonusCollected;
        long dailyBonusLastDay = -1;
        Set<String> claimedTokens = new HashSet<>();
        // The device that was answered a merge conflict, until it merges.
        String lockedBy;
    }

    private BackendStandIn(int port) throws IOException {
        for (String name : new String[]{"config", "gamedata", "promotions", "tieredevents", "dailybonus", "splashscreen", "rewards", "pages", "sdk", "localization"}) {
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
            if ("GET".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().startsWith("/images/")) {
                sendImage(exchange, exchange.getRequestURI().getPath());
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                servePage(exchange);
                return;
            }
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            JsonObject request = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            received.add(request);
            String name = exchange.getRequestURI().getPath().substring(1);
            System.out.println("  [backend stand-in] " + name + " " + request.get("customData"));

            if (exchange.getRequestHeaders().containsKey("X-Pelradex-Hash") && !sessions.containsKey(uid(request))) {
                // authError 1: the player's token is not (or no longer) valid here.
                JsonObject unauthorized = new JsonObject();
                unauthorized.addProperty("authError", 1);
                send(exchange, 401, unauthorized);
                return;
            }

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
        JsonObject custom = object(request, "customData");
        String uid = uid(request);
        Player player = players.computeIfAbsent(uid, k -> new Player());
        JsonElement deviceElement = object(request, "data").get("deviceId");
        String deviceId = deviceElement != null && !deviceElement.isJsonNull() ? deviceElement.getAsString() : null;
        // The SDK tells the uid it moves to (logout, play as guest, a confirmed uid change).
        if (deviceId != null && custom.has("newUid")) {
            deviceUids.put(deviceId, custom.get("newUid").getAsString());
        }
        // A player that names its external user (setUserId) is found by it, as by a social login.
        JsonObject externalUserId = object(object(request, "data"), "externalUserId");
        if (externalUserId.has("provider") && externalUserId.has("userId")) {
            socialLinks.putIfAbsent(externalUserId.get("provider").getAsString() + ":" + externalUserId.get("userId").getAsString(), uid);
        }

        switch (name) {
            case "initializeSdk":
                return initializeSdk(uid, deviceId);
            case "requestConfig":
                return response("config", "config", "request", data("config"));
            case "requestGameData":
                return response("gameData", "gameData", "request", withImageUrls(data("gamedata")));
            case "requestSplashscreen":
                return response("splashscreen", "overlay", "show", withPage(data("splashscreen"), "splashscreen"));
            case "showPromotionScreen":
                return response("promotions", "overlay", "show", withPage(custom.deepCopy(), "promotion"));
            case "requestMoreApps":
                return response("moreApps", "overlay", "show", withPage(new JsonObject(), "moreapps"));
            case "requestServerTime": {
                JsonObject time = new JsonObject();
                time.addProperty("serverTime", System.currentTimeMillis());
                return response("serverTime", "serverTime", "request", time);
            }
            case "requestLocalization":
                return requestLocalization(custom);
            case "validateSubscription":
                return validateSubscription(custom);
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
            case "showTieredEventProgress":
                return showTieredEventProgress(player, custom);
            case "claimTierReward":
                return claimTierReward(player, custom);
            case "claimToken":
                return claimToken(player, custom);
            case "requestUserData":
                return requestUserData(player, custom, deviceId);
            case "mergeUserData":
                for (String key : new String[]{"wallet", "inventory", "gameStates", "missionData"}) {
                    if (custom.has(key)) {
                        player.userData.add(key, custom.get(key));
                    }
                }
                // The merged data holds the changes of every device the versions count.
                JsonObject merged = versions(player.userData);
                for (Map.Entry<String, JsonElement> sent : versions(custom).entrySet()) {
                    if (!merged.has(sent.getKey()) || merged.get(sent.getKey()).getAsInt() < sent.getValue().getAsInt()) {
                        merged.add(sent.getKey(), sent.getValue());
                    }
                }
                player.userData.add("deviceVersions", merged);
                player.lockedBy = null;
                return response("userData", "userData", "merge", player.userData.deepCopy());
            case "updatePlayerData":
            case "updateGameState": {
                // While another device resolves a conflict the data is locked; an upload that
                // misses changes kept from another device would overwrite them.
                if (player.lockedBy != null && !player.lockedBy.equals(deviceId)) {
                    return response("playerData", "playerData", "lockError", new JsonObject());
                }
                if (hasNewer(versions(player.userData), versions(custom))) {
                    return response("playerData", "playerData", "syncError", new JsonObject());
                }
                if (name.equals("updatePlayerData")) {
                    return updatePlayerData(player, custom);
                }
                updateGameState(player, custom);
                return null;
            }
            case "requestOtherUsersGameState":
                return requestOtherUsersGameState(custom);
            case "userLogin": {
                JsonObject login = userLogin(uid, custom);
                if (deviceId != null && login.getAsJsonObject("data").has("uid")) {
                    deviceUids.put(deviceId, login.getAsJsonObject("data").get("uid").getAsString());
                }
                return login;
            }
            case "userLogout":
                // A local logout is done on the device; a global one ends the session and waits
                // for this answer.
                if (!custom.get("global").getAsBoolean()) {
                    return null;
                }
                sessions.remove(uid);
                return response("socialLogin", "socialLogin", "logout", new JsonObject());
            default:
                // Tracking events (and requests this stand-in has no data for) get no answer.
                return null;
        }
    }

    // The features and whitelisted events of data/sdk.json. A device keeps the uid it plays with:
    // one that comes back under a uid it never told (a reinstall makes the SDK a new one) is asked
    // to change back.
    private JsonObject initializeSdk(String uid, String deviceId) {
        JsonObject sdk = data("sdk");
        String kept = deviceId != null ? deviceUids.putIfAbsent(deviceId, uid) : null;
        if (kept != null && !kept.equals(uid)) {
            JsonObject uidChange = new JsonObject();
            uidChange.addProperty("newUid", kept);
            sdk.add("uidChange", uidChange);
        }
        return response("sdk", "sdk", "initialize", sdk);
    }

    // The image urls of items and bundles are paths on this server (images/...).
    private JsonObject withImageUrls(JsonObject gameData) {
        for (String list : new String[]{"items", "bundles"}) {
            for (JsonElement entry : gameData.getAsJsonArray(list)) {
                if (entry.getAsJsonObject().has("imageUrl")) {
                    entry.getAsJsonObject().addProperty("imageUrl", getUrl() + entry.getAsJsonObject().get("imageUrl").getAsString());
                }
            }
        }
        return gameData;
    }

    // GET /images/<name>.png: a small PNG in a colour taken from the name.
    private void sendImage(HttpExchange exchange, String path) throws IOException {
        System.out.println("  [backend stand-in] GET " + path);
        if (!path.endsWith(".png")) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 16 * 16; i++) {
            image.setRGB(i % 16, i / 16, path.hashCode());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    // The texts of the asked locale, or those of the default locale when the game has none for it.
    private JsonObject requestLocalization(JsonObject custom) {
        JsonObject localization = data("localization");
        JsonObject locales = localization.getAsJsonObject("locales");
        String defaultLocale = localization.get("defaultLocale").getAsString();
        String locale = custom.has("locale") && locales.has(custom.get("locale").getAsString()) ? custom.get("locale").getAsString() : defaultLocale;
        JsonObject texts = new JsonObject();
        texts.addProperty("locale", locale);
        texts.addProperty("isDefaultLocale", locale.equals(defaultLocale));
        texts.add("translations", locales.get(locale));
        return response("localization", "localization", "request", texts);
    }

    // Google Play receipts only: the purchase data must be for the asked product and purchased
    // (purchaseState 0). Receipts of any other gateway cannot be checked here.
    private JsonObject validateSubscription(JsonObject custom) {
        if (!"googleplay".equals(custom.get("gatewayName").getAsString())) {
            return error("no validation for " + custom.get("gatewayName"));
        }
        String skuId = custom.get("skuId").getAsString();
        boolean valid;
        try {
            JsonObject receipt = JsonParser.parseString(custom.get("receiptData").getAsString()).getAsJsonObject();
            valid = receipt.get("productId").getAsString().equals(skuId) && receipt.get("purchaseState").getAsInt() == 0;
        } catch (RuntimeException e) {
            // Not purchase data.
            valid = false;
        }
        JsonObject validation = new JsonObject();
        validation.addProperty("skuId", skuId);
        validation.addProperty("valid", valid);
        JsonObject answer = response("subscription", "subscription", "validate", validation);
        if (!valid) {
            answer.addProperty("message", "The receipt is not a purchase of " + skuId + ".");
        }
        return answer;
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
        JsonObject bonus = withPage(data("dailybonus"), "dailybonus");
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

    // The progress page of a tiered event, with the event and the player's progress.
    private JsonObject showTieredEventProgress(Player player, JsonObject custom) {
        JsonObject event = tieredEvent(custom.get("tieredEventId").getAsInt());
        if (event == null) {
            return error("no tiered event " + custom.get("tieredEventId"));
        }
        JsonObject page = withPage(new JsonObject(), "tieredevent");
        page.add("tieredEvent", event);
        page.add("progress", progress(player, event).deepCopy());
        return response("tieredEvent", "overlay", "show", page);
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

    // The kept data, or a merge conflict when both sides changed since they last agreed: the kept
    // versions count changes of a device that the device asking has not seen, and its own
    // versions count changes not kept here. The conflicting device then holds the lock.
    private JsonObject requestUserData(Player player, JsonObject custom, String deviceId) {
        if (hasNewer(versions(player.userData), versions(custom)) && hasNewer(versions(custom), versions(player.userData))) {
            player.lockedBy = deviceId;
            JsonObject conflict = new JsonObject();
            conflict.add("remoteData", player.userData.deepCopy());
            return response("userData", "userData", "mergeConflict", conflict);
        }
        return response("userData", "userData", "request", player.userData.deepCopy());
    }

    // The user data versions, {deviceId: number of changes}, of kept data or of a sent event.
    private static JsonObject versions(JsonObject userData) {
        return userData.has("deviceVersions") ? userData.getAsJsonObject("deviceVersions").deepCopy() : new JsonObject();
    }

    // Whether a counts more changes of some device than b.
    private static boolean hasNewer(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> version : a.entrySet()) {
            if (version.getValue().getAsInt() > (b.has(version.getKey()) ? b.get(version.getKey()).getAsInt() : 0)) {
                return true;
            }
        }
        return false;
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
    // back, with a new token. A login without a social token is refused (authError 3).
    private JsonObject userLogin(String uid, JsonObject custom) {
        JsonElement socialToken = custom.get("socialToken");
        if (socialToken == null || socialToken.isJsonNull() || socialToken.getAsString().isEmpty()) {
            JsonObject refused = new JsonObject();
            refused.addProperty("authError", 3);
            return response("socialLogin", "socialLogin", "error", refused);
        }
        String provider = custom.get("socialProvider").getAsString();
        String socialId = custom.get("socialId").getAsString();
        String linkedUid = socialLinks.computeIfAbsent(provider + ":" + socialId, k -> uid);
        JsonObject login = new JsonObject();
        login.addProperty("uid", linkedUid);
        login.addProperty("spilToken", UUID.randomUUID().toString());
        sessions.put(linkedUid, login.get("spilToken").getAsString());
        login.addProperty("socialProvider", provider);
        login.addProperty("socialId", socialId);
        return response("socialLogin", "socialLogin", "login", login);
    }

    // A token (data/rewards.json) hands out its rewards once per player; a claim of an unknown or
    // used token is answered without rewards, with a message.
    private JsonObject claimToken(Player player, JsonObject custom) {
        String token = custom.get("token").getAsString();
        JsonElement rewards = data("rewards").getAsJsonObject("tokens").get(token);
        JsonObject claim = new JsonObject();
        claim.add("rewardType", custom.get("rewardType"));
        if (rewards == null || !player.claimedTokens.add(token)) {
            JsonObject refused = response("reward", "reward", "claim", claim);
            refused.addProperty("message", "The token " + token + " cannot be claimed.");
            return refused;
        }
        claim.add("reward", rewards);
        return response("reward", "reward", "claim", claim);
    }

    // The page is served here: GET /pages/<page>.
    private JsonObject withPage(JsonObject overlay, String page) {
        overlay.addProperty("url", getUrl() + "pages/" + page);
        return overlay;
    }

    // An overlay's page from data/pages.json, with what every page has: the data the SDK hands it
    // (nativeMessage) and a Close button; the page talks to the SDK through PelradexBridge.
    private void servePage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonElement body = path.startsWith("/pages/") ? data.get("pages").get(path.substring(7)) : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] page = ("<!DOCTYPE html><html><body>" + body.getAsString() + "<pre id=\"data\"></pre>"
                + "<button onclick=\"post('close')\">Close</button><script>"
                + "function post(name, data) { PelradexBridge.postMessage(name, JSON.stringify(data || {})); }"
                + "function nativeMessage(name, data) { document.getElementById('data').textContent = JSON.stringify(data); }"
                + "</script></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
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

    private static String uid(JsonObject request) {
        JsonObject requestData = object(request, "data");
        return requestData.has("uid") && !requestData.get("uid").isJsonNull() ? requestData.get("uid").getAsString() : "";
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
