package io.pelradex.sdk.splashscreen;

import android.content.Context;
import android.content.Intent;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.internal.OverlayEvent;
import io.pelradex.sdk.models.splashscreen.PelradexSplashscreen;
import io.pelradex.sdk.utils.features.FeaturesUtil;
import io.pelradex.sdk.web.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main controller for all splashscreen related actions in the SDK
 */
public class SplashscreenManager {

    /**
     * The name of the feature controlled by this manager as used by the Pelradex Dashboard
     */
    public static final String FEATURE_NAME = "splashScreens";

    /**
     * The lock and the volatile field together make the lazy creation below run once across
     * threads. Without volatile, another thread could see a partly built instance.
     */
    private static final Object lock = new Object();
    private static volatile SplashscreenManager mInstance = null;
    private Context context;
    private PelradexSplashscreen delayedSplashscreen;

    /**
     * The context given on the first getInstance call is kept for the life of the instance.
     * Contexts passed later are ignored.
     */
    private SplashscreenManager(Context context) {
        this.context = context;
    }

    private void displaySplashscreenView(String url, String data) {
        // When the feature is disabled, this returns without firing any callback.
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) return;
        try {
            //Marks that a child activity is being shown
            PelradexSDK.getInstance(context).isShowingChildActivity = true;
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("webViewUrl", url);
            intent.putExtra("eventName", "splashscreen");
            intent.putExtra("eventData", data);
            // This flag is needed because the stored context may not be an Activity. Starting an
            // activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (NullPointerException e) {
            e.printStackTrace();
            // A null pointer during launch is reported as "not available", not as an error.
            PelradexSDK.getInstance(context).getSplashScreenCallbacks().splashScreenNotAvailable();
        }
    }

    /**
     * Gets the current instance of the SplashscreenManager
     *
     * @param context The current application context
     * @return The current SplashscreenManager instance
     */
    public static SplashscreenManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new SplashscreenManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the current delayed Splash screen
     *
     * @return The delayed splashscreen, null if there is none.
     */
    public PelradexSplashscreen getDelayedSplashscreen() {
        return delayedSplashscreen;
    }

    /**
     * Processes an incoming Splash screen from the Pelradex backend.
     * This splashscreen will either be stored to be shown later, or
     * processed directly depending on its 'delayable' value
     *
     * @param jsonResponse The json response from the backend
     */
    public void processSplashscreenResponse(JSONObject jsonResponse) {
        try {
            PelradexSplashscreen pelradexSplashscreen = new PelradexSplashscreen();
            // Each field is set only when its key is present. Absent keys leave the model
            // untouched.
            if (jsonResponse.has("campaignId")) {
                pelradexSplashscreen.setCampaignId(jsonResponse.getInt("campaignId"));
            }
            if (jsonResponse.has("url")) {
                pelradexSplashscreen.setUrl(jsonResponse.getString("url"));
            }
            if (jsonResponse.has("type")) {
                pelradexSplashscreen.setType(jsonResponse.getString("type"));
            }
            if (jsonResponse.has("isDelayable")) {
                pelradexSplashscreen.setDelayable(jsonResponse.getBoolean("isDelayable"));
            }
            if (jsonResponse.has("priority")) {
                pelradexSplashscreen.setPriority(jsonResponse.getInt("priority"));
            }
            //The raw json is stored as a string and passed on to the webView
            pelradexSplashscreen.setData(jsonResponse.toString());

            // A response without "type" fails here with a NullPointerException. The catch below
            // only logs it, so nothing is shown or reported.
            if (pelradexSplashscreen.getType().equals("assetBundle")) {
                // Placeholder
            } else if (pelradexSplashscreen.getType().equals("webView")) {
                // A non-delayable splashscreen is shown at once and does not touch the stored one.
                if (pelradexSplashscreen.isDelayable()) {
                    // Only the first stored splashscreen fires the available callback. Replacing
                    // it later stays silent apart from the tracked event.
                    if (delayedSplashscreen == null) {
                        delayedSplashscreen = pelradexSplashscreen;
                        PelradexSDK.getInstance(context).getSplashScreenCallbacks().splashScreenAvailable(delayedSplashscreen.getType());
                    } else {
                        OverlayEvent event = new OverlayEvent(context);
                        event.setDroppedSplashscreen();
                        // Ties go to the newer one. With priority 5 stored, a new 5 replaces it
                        // and a new 4 is dropped. The event records both ids either way.
                        if (pelradexSplashscreen.getPriority() >= delayedSplashscreen.getPriority()) {
                            event.addCustomData("droppedSplashscreenId", delayedSplashscreen.getCampaignId());
                            event.addCustomData("newSplashscreenId", pelradexSplashscreen.getCampaignId());
                            delayedSplashscreen = pelradexSplashscreen;
                        } else {
                            event.addCustomData("droppedSplashscreenId", pelradexSplashscreen.getCampaignId());
                            event.addCustomData("newSplashscreenId", delayedSplashscreen.getCampaignId());
                        }
                        PelradexSDK.getInstance(context).trackEvent(event, null);
                    }
                } else {
                    displaySplashscreenView(pelradexSplashscreen.getUrl(), pelradexSplashscreen.getData());
                }
            }
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a splashscreen request to the backend.
     *
     * @param type the requested splashscreen type, or null
     */
    public void requestSplashScreen(String type) {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) return;
        OverlayEvent event = new OverlayEvent(context);
        event.setRequestSplashscreen();
        // With a null type the key is left out, not sent as null.
        if (type != null) {
            event.addCustomData("type", type);
        }
        PelradexSDK.getInstance(context).trackEvent(event, null);
    }

    /**
     * Resets the delayed splashscreen
     */
    public void resetSplashscreen() {
        delayedSplashscreen = null;
    }

    /**
     * Sets a delayed splashscreen. Can be null.
     *
     * @param delayedSplashscreen the delayed splashscreen to set
     */
    public void setDelayedSplashscreen(PelradexSplashscreen delayedSplashscreen) {
        this.delayedSplashscreen = delayedSplashscreen;
    }

    /**
     * Shows the splashscreen. Will call the not available callback when there is no splashscreen available.
     */
    public void showSplashscreen() {
        if (!FeaturesUtil.isFeatureEnabled(FEATURE_NAME)) return;
        // Showing does not clear the stored splashscreen. It stays until resetSplashscreen or
        // setDelayedSplashscreen(null) is called.
        if (delayedSplashscreen == null) {
            PelradexSDK.getInstance(context).getSplashScreenCallbacks().splashScreenNotAvailable();
        } else {
            displaySplashscreenView(delayedSplashscreen.getUrl(), delayedSplashscreen.getData());
        }
    }
}
