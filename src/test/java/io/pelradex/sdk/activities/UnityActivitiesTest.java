/*
 * Checks that three Unity host activities, each built under Robolectric and started through
 * PelradexActivityInterface, report game data and then a wallet credit of 100 in UnityPlayer.sent.
 */
package io.pelradex.sdk.activities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.BridgeTestBase;
import io.pelradex.sdk.activities.interfaces.PelradexActivityInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UnityActivitiesTest extends BridgeTestBase {

    /** The privacy policy was accepted when the game started, so init starts the SDK at once. */
    @Test
    public void eachUnityActivityAnswersThroughUnitySendMessage() throws Exception {
        for (Class<? extends Activity> host : new Class[] {PelradexUnityActivity.class,
                PelradexUnityActivityWithPrime.class, PelradexUnityActivityWithAN.class}) {
            // UnityPlayer.sent is static and shared by all hosts, so it is emptied per host;
            // otherwise awaitUnity could match a message from the previous host.
            UnityPlayer.sent.clear();
            PelradexActivityInterface unity = (PelradexActivityInterface) Robolectric.buildActivity(host).setup().get();
            unity.init(true, false);
            awaitUnity("GameDataAvailable", "");
            unity.addCurrencyToWallet(1, 100, "reward", "level", "", "", "");
            assertTrue(host.getSimpleName(), awaitUnity("PlayerDataUpdated", "\"reason\":\"reward\"").contains("\"delta\":100"));
        }
    }

    /**
     * Rescans a toArray copy of UnityPlayer.sent, with the method at index 1 and the payload at
     * index 2, and returns the first matching payload; an empty containing matches any payload,
     * and ten seconds without a match fail the test.
     */
    private String awaitUnity(String method, String containing) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (String[] message : UnityPlayer.sent.toArray(new String[0][])) {
                if (message[1].equals(method) && message[2].contains(containing)) {
                    return message[2];
                }
            }
            idle(20);
        }
        fail("Unity received no " + method);
        return null;
    }
}
