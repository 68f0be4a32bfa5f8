package io.pelradex.sdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

public class TrackingTest extends BridgeTestBase {

    @Test
    public void trackedEventReachesTheBackend() throws Exception {
        call("ffiTrackEvent", "levelStart", "{\"level\":\"1\"}");
        JsonObject sent = awaitSent("levelStart");
        assertEquals("1", sent.getAsJsonObject("customData").get("level").getAsString());
    }
}
