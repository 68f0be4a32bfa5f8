/*
 * Routes an overlay response by action and name. The constructor keeps the optional "url" string
 * along with name, type, action and raw data. For "show", processData sends splash screen and
 * daily bonus data to their managers and opens any other named overlay in a web view activity. For
 * "notavailable", it tells the splash screen or daily bonus callbacks that nothing can be shown.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;
import android.content.Intent;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.dailybonus.DailyBonusManager;
import io.pelradex.sdk.splashscreen.SplashscreenManager;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.web.WebViewActivity;

/**
 * A Response Event for an overlay (splash screen, daily bonus or web view) sent to the Pelradex SDK.
 *
 */
public class OverlayResponseEvent extends ResponseEvent {
    /**
     * Null when the data has no "url" key; the web view intent then carries a null extra.
     */
    private String url;

    OverlayResponseEvent(ResponseEvent responseEvent) {
        try {
            if (responseEvent.responseData.has("url")) {
                this.url = responseEvent.responseData.getString("url");
            }

            this.setName(responseEvent.getName());
            this.setType(responseEvent.getType());
            this.setAction(responseEvent.getAction());
            this.responseData = responseEvent.responseData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for OverlayResponseEvent");
        String action = this.getAction().toLowerCase().trim();

        // Action and name are trimmed and lowercased, so "Show" and " SplashScreen " match the
        // same cases.
        if (action.equals("show") && ctx != null) {
            try {
                switch (this.getName().trim().toLowerCase()) {
                    case "splashscreen":
                        SplashscreenManager.getInstance(ctx).processSplashscreenResponse(this.responseData);
                        break;
                    case "dailybonus":
                        DailyBonusManager.getInstance(ctx).processDailyBonusResponse(this.responseData.toString());
                        break;
                    default:
                        PelradexSDK.getInstance(ctx).isShowingChildActivity = true;
                        Intent intent = new Intent(ctx, WebViewActivity.class);
                        intent.putExtra("webViewUrl", this.getUrl());
                        intent.putExtra("eventName", this.getName());
                        intent.putExtra("eventData", this.responseData.toString());
                        // Needed because ctx may be a non-activity context, and starting an
                        // activity from one requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (action.equals("notavailable")) {
            // Lowercased but not trimmed here; names other than these two are ignored.
            if (this.getName().toLowerCase().equals("splashscreen")) {
                PelradexSDK.getInstance(ctx).getSplashScreenCallbacks().splashScreenNotAvailable();
            } else if (this.getName().toLowerCase().equals("dailybonus")) {
                // The stored daily bonus config is reset before the callback fires.
                DailyBonusManager.getInstance(ctx).resetDailyBonusConfig();
                PelradexSDK.getInstance(ctx).getDailyBonusCallbacks().dailyBonusNotAvailable();
            }
        }
    }
}
