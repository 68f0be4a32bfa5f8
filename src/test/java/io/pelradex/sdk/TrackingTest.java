/*
 * Checks what tracked events carry to the backend: custom data, plugin name and version, package
 * name, push token and external ids, and that some events are filtered out or held back. Each test
 * fires events through the bridge and reads the request bodies the backend received, with
 * awaitSent waiting for one by name.
 */
package io.pelradex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;
import java.util.Locale;

public class TrackingTest extends BridgeTestBase {

    @Test
    public void trackedEventReachesTheBackend() throws Exception {
        call("ffiTrackEvent", "levelStart", "{\"level\":\"1\"}");
        JsonObject sent = awaitSent("levelStart");
        assertEquals("1", sent.getAsJsonObject("customData").get("level").getAsString());

        // A purchase is recognised whatever the device's language.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            call("ffiTrackEvent", "IAPPurchased", "{}");
            awaitSent("iapPurchased");
        } finally {
            // The default locale is JVM-wide, so it is restored even when the wait fails, leaving
            // later tests unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void eventsCarryThePluginPackagePushTokenAndExternalIds() throws Exception {
        call("ffiSetPluginInformation", "AIR", "1.2.3");
        call("ffiSetApplicationPackageName", "com.example.troll");
        call("ffiRegisterDevice", "push-token-1");
        call("ffiAddExternalId", "facebook", "fb-42");
        call("ffiTrackEvent", "levelStart", "{}");
        JsonObject data = awaitSent("levelStart").getAsJsonObject("data");
        assertEquals("AIR 1.2.3", data.get("pluginName").getAsString() + " " + data.get("pluginVersion").getAsString());
        assertEquals("com.example.troll", data.get("packageName").getAsString());
        assertEquals("push-token-1", data.get("gcmId").getAsString());
        // externalIds is compared as serialized text, so the key order, provider then id, matters.
        assertEquals("[{\"provider\":\"facebook\",\"id\":\"fb-42\"}]", data.get("externalIds").toString());

        call("ffiRemoveExternalId", "facebook");
        call("ffiTrackEvent", "levelComplete", "{}");
        // After removal the field is still sent, as an empty array, since getAsJsonArray on a
        // missing field would give null.
        assertEquals(0, awaitSent("levelComplete").getAsJsonObject("data").getAsJsonArray("externalIds").size());
    }

    @Test
    public void anEventOffTheBackendsWhitelistIsNotSent() throws Exception {
        call("ffiTrackEvent", "cheatDetected", "{}");
        call("ffiTrackEvent", "levelStart", "{}");
        // Waiting for the later levelStart gives the earlier event time to have been sent, if it
        // ever were, before the received list is scanned.
        awaitSent("levelStart");
        for (JsonObject sent : backend.getReceived()) {
            assertFalse("cheatDetected".equals(sent.get("name").getAsString()));
        }
    }

    @Test
    public void afterTheGameDeclinesOnlyThePrivacyChangeIsSent() throws Exception {
        // Clearing the events first means an earlier PRIVACY_POLICY_STATUS cannot satisfy the wait
        // below.
        events.clear();
        call("ffiShowPrivacyPolicySettings");
        click("Decline");
        assertEquals("{\"accepted\":false}", await("PRIVACY_POLICY_STATUS"));
        call("ffiTrackEvent", "levelStart", "{}");
        call("ffiRequestGameConfig");
        // The pause leaves time for anything queued to reach the backend; the newest request must
        // still be the privacy change, so neither the event nor the config request was sent after
        // it.
        idle(1000);

        List<JsonObject> sent = backend.getReceived();
        JsonObject last = sent.get(sent.size() - 1);
        assertEquals("privacyChanged", last.get("name").getAsString());
        assertFalse(last.getAsJsonObject("customData").get("privacyPolicy").getAsBoolean());
    }
}
