/*
 * Drives the SDK's bridge calls for the help center, the runtime permission prompt and a push
 * message, then checks what the SDK starts or reports back. The help center and permission calls
 * are expected to start an activity, which startedActivity takes from the Robolectric
 * application's queue of started intents, checks by class name and brings through its lifecycle.
 * answer then acts as the system permission dialog, and findWebView walks the started screen's
 * view tree. Results reach the test as named events read with await.
 */
package io.pelradex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessagingService;

import io.pelradex.sdk.support.SupportActivity;
import io.pelradex.sdk.utils.gcm.GCMListenerService;
import io.pelradex.sdk.utils.permissions.air.AIRPermissionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The SDK's own screens and push messages in the AIR game. */
public class SdkScreensTest extends BridgeTestBase {

    @Test
    public void helpCenterOpensTheGivenPageWithTheDeviceDetails() throws Exception {
        call("ffiShowHelpCenterWebview", "https://support.example/hc/en-us", "Help");
        Activity support = startedActivity(SupportActivity.class);
        // The last URL the WebView loaded carries the device details as JSON in a "data" query
        // parameter; clearing the query before comparing leaves only the page given in the call.
        Uri page = Uri.parse(shadowOf(findWebView(support.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("https://support.example/hc/en-us", page.buildUpon().clearQuery().build().toString());
        // The uid in that JSON must equal the one the SDK singleton reports for this context.
        assertEquals(PelradexSDK.getInstance(support).getPelradexUID(), new JSONObject(page.getQueryParameter("data")).getString("uid"));
    }

    @Test
    public void airPermissionRequestIsGrantedOrDenied() throws Exception {
        call("ffiRequestDangerousPermission", "android.permission.CAMERA", "For meme photos.", "No photos then.");
        Activity asking = startedActivity(AIRPermissionActivity.class);
        // answer grants CAMERA before delivering the result, so the activity reports granted and
        // then finishes itself.
        answer(asking, true);
        assertTrue(new JSONObject(await("PERMISSION_RESPONSE")).getBoolean("granted"));
        assertTrue(asking.isFinishing());

        call("ffiRequestDangerousPermission", "android.permission.RECORD_AUDIO", "For meme voices.", "Silent memes then.");
        // A second request needs a fresh activity; the first has already finished, so
        // startedActivity takes the next intent from the queue.
        answer(startedActivity(AIRPermissionActivity.class), false);
        assertFalse(new JSONObject(await("PERMISSION_RESPONSE")).getBoolean("granted"));
    }

    @Test
    public void pushedRewardReachesTheGameAsANotification() throws Exception {
        // The push is handed to the listener service as a messaging-event intent whose "message"
        // extra holds the JSON.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("message",
                "{\"name\":\"reward\",\"type\":\"notificationReward\",\"action\":\"receive\",\"data\":{\"currencyName\":\"Coins\",\"currencyId\":\"1\",\"reward\":50}}");
        // startCommand(0, 1) passes no flags and start id 1; the service's handling of this intent
        // is what emits NOTIFICATION_RECEIVED.
        Robolectric.buildService(GCMListenerService.class, push).create().startCommand(0, 1);
        // The event's notificationData is itself a JSON string, so it is parsed twice; the reward
        // sits under data.eventData.
        JSONObject notification = new JSONObject(new JSONObject(await("NOTIFICATION_RECEIVED")).getString("notificationData"));
        assertEquals(50, notification.getJSONObject("data").getJSONObject("eventData").getInt("reward"));
    }

    private static Activity startedActivity(Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent from the queue, so each call uses up one
        // start; setup() creates, starts and resumes the activity so its views exist before the
        // test inspects them.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The system's permission dialog, answered by the player. */
    private static void answer(Activity asking, boolean allow) {
        // Robolectric records the request instead of showing a dialog; on a denial the permission
        // is left ungranted and only DENIED is reported.
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        if (allow) {
            shadowOf(asking.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int result = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // A single result is sent, matching the one permission each call in this test requests.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree holds none; a
     * leaf view skips the loop because the instanceof test fails.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
