/*
 * Runs one SDK job end to end in each test, starting from the game prepared by the base class.
 * Each test calls bridge functions by name and waits for the status event that reports the job. It
 * then checks the values read back through the bridge or the requests the backend received. Some
 * tests call SDK classes directly to feed in answers the backend does not send.
 */
package io.pelradex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.mission.MissionConfigurationManager;
import io.pelradex.sdk.utils.images.cache.ImageFileNameGenerator;
import io.pelradex.sdk.utils.userid.UserIDGenerator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;

/** The Pelradex bridge's core jobs against the backend stand-in. */
public class CoreJobsTest extends BridgeTestBase {

    @Test
    public void gameConfigComesFromTheBackend() throws Exception {
        call("ffiRequestGameConfig");
        await("CONFIG_UPDATED");
        // Config values come back as strings, even numeric ones such as "5".
        assertEquals("5", callForString("ffiGetConfigValue", "maxLives"));
        assertFalse(new JSONObject(callForString("ffiGetConfigAll", true)).has("androidSdkConfig"));
        // The backend's config has no SDK section: that one still comes from the bundled config.
        assertTrue(new JSONObject(callForString("ffiGetConfigValue", "androidSdkConfig")).has("spil"));
    }

    @Test
    public void gameDataImagesLoadFromTheBackend() throws Exception {
        String url = backend.getUrl() + "images/hint.png";
        JSONObject gameData = new JSONObject(callForString("ffiGetPelradexGameData"));
        // The game data already lists its image URLs under the backend's address.
        assertEquals(url, gameData.getJSONArray("items").getJSONObject(0).getString("imageUrl"));

        call("ffiRequestImage", url, 1, "item");
        // The event level is JSON whose localPath is a URI string, and new File(URI) needs it to
        // be a file URI.
        String path = new JSONObject(await("IMAGE_LOAD_SUCCESS")).getString("localPath");
        assertTrue(new File(new URI(path)).exists());
        assertEquals(path, callForString("ffiGetImagePath", url));

        call("ffiPreloadItemAndBundleImages");
        await("IMAGE_PRELOADING_COMPLETED");
        assertNotNull(callForString("ffiGetImagePath", backend.getUrl() + "images/starter_pack.png"));

        call("ffiClearDiskCache");
        // Once the disk cache is cleared, the path lookup for the same URL gives null.
        assertNull(callForString("ffiGetImagePath", url));
        call("ffiRequestImage", backend.getUrl() + "images/missing.jpg", 2, "item");
        await("IMAGE_LOAD_FAILED");
        // The cache file's extension comes from the file name only.
        assertTrue(new ImageFileNameGenerator().generate(backend.getUrl() + "images/hint?v=1.2").matches("[0-9a-z]+"));
    }

    @Test
    public void missionConfigurationFromTheBackend() throws Exception {
        PelradexSDK sdk = PelradexSDK.getInstance(RuntimeEnvironment.getApplication());
        // A mission without objectives is kept; an answer without data changes nothing.
        sdk.processResponseEvent(ResponseEvent.Build("{\"name\":\"missionConfig\",\"type\":\"missionConfig\",\"action\":\"request\","
                + "\"data\":{\"missions\":[{\"id\":1,\"name\":\"First win\",\"containerId\":1}]}}"), null);
        sdk.processResponseEvent(ResponseEvent.Build("{\"name\":\"missionConfig\",\"type\":\"missionConfig\",\"action\":\"request\"}"), null);
        // Only the first answer's single mission is held for container "1"; the second answer
        // carried no data and left it in place.
        assertEquals(1, MissionConfigurationManager.getInstance(RuntimeEnvironment.getApplication()).getMissionsConfiguration("1").size());
    }

    @Test
    public void localizationComesFromTheBackend() throws Exception {
        call("ffiRequestLocalization", "nl", false);
        // A locale the backend has answers with itself and isDefaultLocale false.
        assertEquals("{\"locale\":\"nl\",\"isDefaultLocale\":false}", await("LOCALIZATION_AVAILABLE"));
        assertEquals("Spelen", callForString("ffiGetLocalization", "play", "Play"));
        // The arguments arrive as a JSON array string and fill the placeholders in order, here 2
        // and then 5.
        assertEquals("Nog 2 van 5 levens", callForString("ffiGetLocalizationArgs", "lives_left", "", "[\"2\",\"5\"]"));
        assertEquals("Welkom, Troll!", callForString("ffiGetLocalizationMap", "welcome", "", "{\"name\":\"Troll\"}"));

        // A missing key gives back the default passed in, and the key is reported to the backend.
        assertEquals("Shop", callForString("ffiGetLocalization", "shop", "Shop"));
        assertEquals("shop", awaitSent("localizationKeyNotFound").getAsJsonObject("customData").get("key").getAsString());

        call("ffiRequestLocalization", "fr", false);
        // A locale the backend lacks falls back to "en", flagged as the default.
        assertEquals("{\"locale\":\"en\",\"isDefaultLocale\":true}", await("LOCALIZATION_AVAILABLE"));
    }

    @Test
    public void firebaseRemoteConfigAndInstanceId() throws Exception {
        call("ffiSetFirebaseRemoteConfigDefaults", "{\"showAds\":true,\"ratio\":0.5,\"count\":7,\"greeting\":\"hi\"}");
        call("ffiRequestFirebaseRemoteConfig", 3600.0);
        await("FIREBASE_REMOTE_CONFIG_UPDATED");
        // Each typed getter hands its value back as a string, such as "0.5" or "7".
        assertEquals("true", callForString("ffiGetBooleanFirebaseRemoteConfig", "showAds", ""));
        assertEquals("0.5", callForString("ffiGetDoubleFirebaseRemoteConfig", "ratio", ""));
        assertEquals("7", callForString("ffiGetLongFirebaseRemoteConfig", "count", ""));
        assertEquals("hi", callForString("ffiGetStringFirebaseRemoteConfig", "greeting", ""));
        assertFalse(callForString("ffiGetFirebaseInstanceId").isEmpty());
    }

    @Test
    public void subscriptionValidationReportsValidAndInvalidReceipts() throws Exception {
        call("ffiValidateSubscription", "googleplay", "sub.monthly", "{\"productId\":\"sub.monthly\",\"purchaseState\":0}");
        // The event level holds a data field that is itself a JSON string, so it is parsed twice.
        assertTrue(new JSONObject(new JSONObject(await("IAP_VALID")).getString("data")).getBoolean("valid"));
        // A receipt whose productId differs from the sku asked for is reported invalid, and the
        // report names the sku.
        call("ffiValidateSubscription", "googleplay", "sub.monthly", "{\"productId\":\"sub.yearly\",\"purchaseState\":0}");
        assertEquals("sub.monthly", new JSONObject(await("IAP_INVALID")).getString("skuId"));
    }

    @Test
    public void aRequestTheBackendRefusesReachesTheErrorCallbacks() throws Exception {
        // The backend refuses a validation for the "amazon" store, and the bridge reports it as a
        // server error.
        call("ffiValidateSubscription", "amazon", "sub.monthly", "receipt");
        assertEquals("IAPServerError", new JSONObject(await("IAP_SERVER_ERROR")).getString("name"));
    }

    @Test
    public void aReinstalledDeviceIsAskedToTakeItsUserIdBack() throws Exception {
        String uid = callForString("ffiGetPelradexUserId");
        // A reinstall: the device keeps its id, the SDK makes a new user id, and the game starts.
        UserIDGenerator.manualUUIDGeneration(RuntimeEnvironment.getApplication(), "reinstalled");
        call("ffiInit", true, false);
        // The request offers the id from before the reinstall as newUid.
        assertEquals(uid, new JSONObject(await("REQUEST_USER_ID_CHANGE")).getString("newUid"));

        call("ffiConfirmUserIdChange");
        await("CONFIRM_USER_ID_CHANGE");
        // After the confirmation the earlier id is back, and the backend is told the replaced id
        // was "reinstalled".
        assertEquals(uid, callForString("ffiGetPelradexUserId"));
        assertEquals("reinstalled", awaitSent("userChange").getAsJsonObject("customData").get("oldUid").getAsString());
    }

    @Test
    public void privacyPolicyAgeGateAndPrivValue() throws Exception {
        // Clears the events left from setup, so the await below only sees the status raised by
        // this call.
        events.clear();
        call("ffiCheckPrivacyPolicy");
        assertEquals("{\"accepted\":true}", await("PRIVACY_POLICY_STATUS"));
        call("ffiSavePrivValue", 3);
        // The saved value comes back as an int: 3 in, 3 out.
        assertEquals(3, call("ffiGetPrivValue").getAsInt());

        // A player who does not pass the age gate is a child: events carry no device ids.
        call("ffiCheckAgeGate", false, 13);
        assertFalse(new JSONObject(await("AGE_GATE_STATUS")).getBoolean("passed"));
        call("ffiTrackEvent", "levelStart", "{}");
        assertFalse(awaitSent("levelStart").getAsJsonObject("data").has("deviceId"));
    }

    @Test
    public void sessionIdsAndServerTime() throws Exception {
        call("ffiOnDeactivate");
        JsonObject data = awaitSent("sessionStop").getAsJsonObject("data");
        // sessionStop carries the same user and device ids that the bridge reports.
        assertEquals(callForString("ffiGetPelradexUserId"), data.get("uid").getAsString());
        assertEquals(callForString("ffiGetDeviceId"), data.get("deviceId").getAsString());
        // The session the game started with began before the privacy policy was accepted, unsent.
        call("ffiOnActivate");
        awaitSent("sessionStart");
        call("ffiRecordFPSValue", 58.5);
        // The delta of 0 demands the exact value 58.5 in the first metric.
        assertEquals(58.5, awaitSent("performanceStats").getAsJsonObject("customData").getAsJsonArray("metrics")
                .get(0).getAsJsonObject().get("currentValue").getAsDouble(), 0);
        assertEquals("12", callForString("ffiGetFeatureVersionId", "config"));

        call("ffiRequestServerTime");
        long serverTime = new JSONObject(await("SERVER_TIME_REQUEST_SUCCESS")).getLong("serverTime");
        // Accepts a server time within one minute of this machine's clock.
        assertTrue(Math.abs(serverTime - System.currentTimeMillis()) < 60000);
    }
}
