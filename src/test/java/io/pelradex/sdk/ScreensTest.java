/*
 * Checks the screens and dialogs the SDK opens. Under Robolectric a started activity is only
 * recorded as an intent, so open takes the next started intent, checks its target class and builds
 * that activity from it. Dialog content is found by walking the view tree with the webView and
 * text helpers. Each test then drives the screen as a player would and waits for the status events
 * the SDK raises.
 */
package io.pelradex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import io.pelradex.sdk.utils.permissions.air.AIRPermissionActivity;
import io.pelradex.sdk.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends BridgeTestBase {

    @Test
    public void splashScreenAndMoreAppsPages() throws Exception {
        call("ffiShowSplashScreen");
        // Before any splash screen has been requested, a show only reports that none is available.
        await("SPLASH_SCREEN_NOT_AVAILABLE");
        // The cast to Object passes one null argument, which call turns into a null FREObject.
        call("ffiRequestSplashScreen", (Object) null);
        await("SPLASH_SCREEN_AVAILABLE");
        call("ffiShowSplashScreen");
        ActivityController<WebViewActivity> splash = open(WebViewActivity.class);
        await("SPLASH_SCREEN_OPEN");
        assertEquals(backend.getUrl() + "pages/splashscreen", shadowOf(webView(splash.get().getWindow().getDecorView())).getLastLoadedUrl());
        // The page's shop button.
        splash.get().javascriptBridge.postMessage("openShop", "{}");
        // The shop message reports an event and finishes the activity, which the next check
        // confirms.
        await("SPLASH_SCREEN_OPEN_SHOP");
        assertTrue(splash.get().isFinishing());
        // The close event only comes once the activity has been taken through pause, stop and
        // destroy.
        splash.pause().stop().destroy();
        await("SPLASH_SCREEN_CLOSED");

        call("ffiRequestMoreApps");
        // More apps opens straight away, with no separate show call.
        assertEquals(backend.getUrl() + "pages/moreapps", open(WebViewActivity.class).getIntent().getStringExtra("webViewUrl"));
    }

    @Test
    public void allDangerousPermissionsDenied() throws Exception {
        call("ffiRequestAllDangerousPermissions");
        AIRPermissionActivity asking = open(AIRPermissionActivity.class).get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // The request asks for the camera only, even though the call asks for all dangerous
        // permissions.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Answering the request with a denial reports granted false.
        assertFalse(new JSONObject(await("PERMISSION_RESPONSE")).getBoolean("granted"));
        // The default config's deny rationale for the camera.
        idle(100);
        // The rationale is found anywhere in the dialog's text, because text joins every
        // TextView's text.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Without the camera you cannot take a meme photo."));
    }

    @Test
    public void dialogsAndSettings() throws Exception {
        call("ffiShowNativeDialog", "Hello", "A message", "OK");
        click("OK");
        // Pressing OK dismisses the native dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Asked only once the game was started often enough, and only until the player rated it.
        call("ffiShowAppRatePopup", "Rate us", "Like it?", "Rate", "Later", 99, 0);
        idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        call("ffiShowAppRatePopup", "Rate us", "Like it?", "Rate", "Later", 0, 0);
        click("Rate");
        // Pressing Rate opens the app's store page through a market URI.
        assertEquals("market://details?id=" + activity.get().getPackageName(), started().getDataString());
        call("ffiShowAppRatePopup", "Rate us", "Like it?", "Rate", "Later", 0, 0);
        idle(100);
        // Once the player has rated, the same call shows nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        call("ffiShowAppSettings");
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.get().getPackageName(), settings.getDataString());
    }

    private Intent started() throws InterruptedException {
        Intent intent = null;
        // Waits up to 250 rounds of at least 20 ms and returns null, without failing, if nothing
        // was started.
        for (int i = 0; i < 250 && intent == null; i++) {
            idle(20);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /** Starts the activity the app asked for, as Android does. */
    private <T extends Activity> ActivityController<T> open(Class<T> activityClass) throws InterruptedException {
        Intent intent = started();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // Builds the activity from the recorded intent and takes it through its start-up stages,
        // as Android would when starting it.
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /**
     * Searches depth-first and returns the first WebView found, or null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View view) {
        // Joins the text of all TextViews, depth-first and with no separators, so a check must not
        // rely on words being kept apart.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
