/*
 * Hosts one web page per launch and connects it to the SDK in both directions. onCreate reads the
 * extras, builds the WebView with the bridge, loads the url and reports the overlay as open. Calls
 * from the page arrive off the UI thread and are posted to it before handleMessage turns them into
 * SDK calls. onDestroy frees the view, clears the static reference and the SDK's child-activity
 * flag, and reports the overlay as closed. The open and close callbacks are chosen by event name,
 * matched without regard to case.
 */
package io.pelradex.sdk.web;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.dailybonus.DailyBonusManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen web page for splash screens, the daily bonus and other overlays, started with the
 * extras "webViewUrl", "eventName" and "eventData". The page talks to the SDK through
 * javascriptBridge: it calls PelradexBridge.postMessage(name, json) and receives answers in its
 * own JavaScript function nativeMessage(name, data).
 */
public class WebViewActivity extends Activity {
    /**
     * The activity on screen, or null once it is gone; the SDK forwards results to its page.
     */
    private static WebViewActivity activity;

    /**
     * Public, so code that reaches the activity through getActivity can push messages to the page;
     * it stays null when onCreate finishes early for want of a url.
     */
    public JavascriptBridge javascriptBridge;
    private WebView webView;
    /**
     * Starts empty rather than null, so the toLowerCase calls in onDestroy cannot throw when
     * onCreate exits before reading the extras.
     */
    private String eventName = "";
    /**
     * JSON text pushed to the page under eventName once the page has loaded; null means the page
     * gets no initial message.
     */
    private String eventData;

    public static WebViewActivity getActivity() {
        return activity;
    }

    /**
     * Messages between the page and the SDK.
     */
    public class JavascriptBridge {

        /**
         * Sends a message to the page; data must be JSON text. Safe to call from any thread.
         */
        public void nativeMessage(final String name, final String data) {
            // evaluateJavascript must run on the UI thread, hence the post; the null check covers
            // a message still queued after onDestroy has cleared webView.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // The name is quoted as a JavaScript string literal but data is spliced in
                        // as it is: name "x" with data {"a":1} runs nativeMessage("x",{"a":1});.
                        webView.evaluateJavascript("nativeMessage(" + JSONObject.quote(name) + "," + data + ");", null);
                    }
                }
            });
        }

        /**
         * Called by the page. Known names: close, openShop, data, buyBundle {bundleId, reason},
         * openGacha {gachaId, reason}, claimTierReward {tieredEventId, tierId}, collectDailyBonus.
         */
        @JavascriptInterface
        public void postMessage(final String name, final String data) {
            // The page's call arrives on a thread other than the UI thread; posting keeps finish
            // and the SDK calls on the UI thread, in the order the page made them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleMessage(name, data);
                }
            });
        }
    }

    private void handleMessage(String name, String data) {
        LoggingUtil.d("Web view message: " + name + " " + data);
        PelradexSDK sdk = PelradexSDK.getInstance(this);
        try {
            // Null or empty data becomes an empty object, so messages without parameters such as
            // close still parse; malformed JSON throws, goes to the catch and skips the action.
            JSONObject json = data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
            switch (name) {
                case "close":
                    finish();
                    break;
                case "openShop":
                    // The shop callback fires while the activity is still alive; finish then leads
                    // to onDestroy and its closed callback.
                    sdk.getSplashScreenCallbacks().splashScreenOpenShop();
                    finish();
                    break;
                case "data":
                    // The raw text is passed on, not the parsed object.
                    sdk.getSplashScreenCallbacks().splashScreenData(data);
                    break;
                case "buyBundle":
                    // getInt throws when bundleId is missing or not a number, so no purchase
                    // starts. reason falls back to the event name: with eventName "offer",
                    // {"bundleId":5} buys bundle 5 with reason "offer".
                    sdk.buyBundle(json.getInt("bundleId"), json.optString("reason", eventName), eventName, null, null, null, null);
                    break;
                case "openGacha":
                    sdk.openGacha(json.getInt("gachaId"), json.optString("reason", eventName), eventName, null, null, false, null);
                    break;
                case "claimTierReward":
                    // Both ids are required; if either is missing, the claim is abandoned through
                    // the catch.
                    sdk.claimTierReward(json.getInt("tieredEventId"), json.getInt("tierId"));
                    break;
                case "collectDailyBonus":
                    DailyBonusManager.getInstance(this).collectDailyBonus();
                    break;
                default:
                    LoggingUtil.w("Unknown web view message: " + name);
            }
        } catch (JSONException e) {
            LoggingUtil.e("Invalid web view message data for " + name + ": " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // getExtras is null when the intent carries no extras, and that case is treated like a
        // missing url.
        String url = extras != null ? extras.getString("webViewUrl", null) : null;
        if (url == null) {
            LoggingUtil.e("Web view started without a url; closing it.");
            finish();
            // After this early return, webView and the static activity stay unset. onDestroy still
            // runs, clears the SDK flag, and finds no callback for the empty event name.
            return;
        }
        eventName = extras.getString("eventName", "");
        eventData = extras.getString("eventData", null);

        webView = new WebView(this);
        // A transparent background lets whatever is behind the activity show through clear areas
        // of the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        javascriptBridge = new JavascriptBridge();
        // The bridge is registered before loadUrl, so the page's scripts can call PelradexBridge
        // from the first load.
        webView.addJavascriptInterface(javascriptBridge, "PelradexBridge");
        // Assigned only after javascriptBridge exists, so getActivity never returns an activity
        // whose bridge is null.
        activity = this;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                // The page gets the overlay's data once it is loaded.
                if (eventData != null) {
                    // onPageFinished can run more than once, for example on a reload or
                    // navigation, and each run sends the data again.
                    javascriptBridge.nativeMessage(eventName, eventData);
                }
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);

        // Matched case-insensitively, so "SplashScreen" and "splashscreen" both report the open
        // callback; any other name reports none.
        switch (eventName.toLowerCase()) {
            case "splashscreen":
                PelradexSDK.getInstance(this).getSplashScreenCallbacks().splashScreenOpen();
                break;
            case "dailybonus":
                PelradexSDK.getInstance(this).getDailyBonusCallbacks().dailyBonusOpen();
                break;
            case "tieredevent":
                PelradexSDK.getInstance(this).getTieredEventCallbacks().tieredEventProgressOpen();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if no newer instance has replaced it, since another
        // instance's onCreate may run before this onDestroy.
        if (activity == this) {
            activity = null;
        }
        if (webView != null) {
            // Nulling the view after destroy makes any still-queued nativeMessage runnable skip
            // it.
            webView.destroy();
            webView = null;
        }
        // Reset on every exit path, including the early return for a missing url.
        PelradexSDK.getInstance(this).isShowingChildActivity = false;

        switch (eventName.toLowerCase()) {
            case "splashscreen":
                PelradexSDK.getInstance(this).getSplashScreenCallbacks().splashScreenClosed();
                break;
            case "dailybonus":
                PelradexSDK.getInstance(this).getDailyBonusCallbacks().dailyBonusClosed();
                break;
            case "tieredevent":
                PelradexSDK.getInstance(this).getTieredEventCallbacks().tieredEventProgressClosed();
                break;
        }
    }
}
