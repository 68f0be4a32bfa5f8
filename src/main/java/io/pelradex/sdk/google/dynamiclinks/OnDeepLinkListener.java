package io.pelradex.sdk.google.dynamiclinks;

import org.json.JSONObject;

/**
 * Receives the deep links the game was opened with, when registered with DeepLinkCallbacks.
 */
public interface OnDeepLinkListener {
    /**
     * deepLink is the link text, sent to Unity as "url".
     */
    void onDeepLinkReceived(String deepLink, JSONObject payload);
}
