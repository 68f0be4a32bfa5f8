/*
 * Builds a full-screen support page in code: a WebView fills the space above a thin divider and a
 * grey bar that shows the user ID and copies it to the clipboard when tapped. The page URL comes
 * from the "webViewUrl" intent extra, or defaultUrl if that extra is absent. A JSON object of
 * device, app and user details, plus the "tags" extra, is URL-encoded and appended as the "data"
 * query parameter. Back presses step back through the WebView's history before the activity
 * closes, and onDestroy clears the SDK's isShowingChildActivity flag.
 */
package io.pelradex.sdk.support;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;
import io.pelradex.sdk.utils.userid.UserIDGenerator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends Activity {
    /**
     * Used only when the intent carries no "webViewUrl" extra.
     */
    String defaultUrl = "https://support.example/hc/en-us";
    WebView webView;
    View line;
    TextView userIdTV;

    /**
     * Back navigates inside the support site first; the activity finishes only once the WebView
     * has no page to go back to.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        // Without extras, no views are built and setContentView is never called, so the activity
        // opens with no layout.
        if (bundle != null) {
            String url = bundle.getString("webViewUrl", null);
            String tags = bundle.getString("tags");
            RelativeLayout layout = new RelativeLayout(this);
            layout.setBackgroundColor(Color.TRANSPARENT);
            layout.setPadding(0, 0, 0, 0);
            layout.setBackgroundColor(Color.WHITE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);

            userIdTV = new TextView(this);
            // The bar's height is 200 raw pixels, not density-independent units, so it looks
            // smaller on denser screens.
            RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 200);
            userParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            userParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            userIdTV.setBackgroundColor(Color.parseColor("#424242"));
            userIdTV.setTextColor(Color.WHITE);
            userIdTV.setText("User ID:" + "\n" + UserIDGenerator.getPelradexUserId(this));
            userIdTV.setPadding(10, 10, 10, 10);
            // The generated id is needed because the divider is placed with an ABOVE rule that
            // refers to it, and the WebView is placed above the divider the same way.
            userIdTV.setId(View.generateViewId());
            userIdTV.setTextIsSelectable(true);
            userIdTV.setGravity(Gravity.CENTER);
            userIdTV.setTypeface(Typeface.SANS_SERIF);
            layout.addView(userIdTV, userParams);

            // Captured here because inside the anonymous click listener, 'this' refers to the
            // listener and not to the activity.
            final Context context = this;

            userIdTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The ID is read again rather than taken from the TextView, so the copied text
                    // has no "User ID:" prefix.
                    ClipData clip = ClipData.newPlainText("Copied Text", UserIDGenerator.getPelradexUserId(context));
                    clipboard.setPrimaryClip(clip);
                }
            });

            line = new View(this);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
            // From bottom to top, the stack is: the user ID bar, this 2-pixel line, then the
            // WebView filling the rest of the screen.
            lineParams.addRule(RelativeLayout.ABOVE, userIdTV.getId());
            line.setBackgroundColor(Color.BLACK);
            line.setId(View.generateViewId());

            layout.addView(line, lineParams);


            webView = new WebView(this);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
            });

            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webParams.addRule(RelativeLayout.ABOVE, line.getId());
            webView.setLayoutParams(webParams);
            // clearCache(true) also removes cached files on disk, so the support page and its
            // resources are fetched again on each opening.
            webView.clearCache(true);
            webView.clearHistory();
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            layout.addView(webView, webParams);

            // Parameters that will be send as data to the webview
            JSONObject dataParam = new JSONObject();
            try {
                dataParam.put("platform", "android");
                dataParam.put("osVersion", Build.VERSION.RELEASE);
                dataParam.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
                dataParam.put("bundleId", PelradexSDK.getInstance(this).getApplicationPackageName());
                // This try is nested so that a missing package record only sets appVersion to
                // "unknown"; the remaining fields are still added.
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    dataParam.put("appVersion", pInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    dataParam.put("appVersion", "unknown");
                    e.printStackTrace();
                }
                dataParam.put("uid", PelradexSDK.getInstance(this).getPelradexUID());
                dataParam.put("deviceId", UserIDGenerator.getUniqueDeviceId(this));

                Locale current;
                String locale;

                // getLocales() exists only from API 24 (N); older devices use the deprecated
                // locale field. toString() gives a form such as "en_US".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    current = getResources().getConfiguration().getLocales().get(0);
                } else {
                    current = getResources().getConfiguration().locale;
                }
                locale = current.toString();
                dataParam.put("locale", locale);

                JSONArray tagsArray;
                tagsArray = new JSONArray();

                // tags must hold a JSON array string such as ["a","b"]. Any other text throws a
                // JSONException here, so "tags" is left out of dataParam.
                if (tags != null) {
                    tagsArray = new JSONArray(tags);
                }

                dataParam.put("tags", tagsArray);
            } catch (JSONException e) {
                // Fields put before the failure stay in dataParam, and the page is still loaded
                // with whatever was collected.
                LoggingUtil.e("Could not parse url parameters for Support WebView, opening webview with empty parameters.");
            }

            // If encoding fails, this stays empty and the URL ends in "?data=" with no value.
            String dataParamString = "";
            try {
                dataParamString = URLEncoder.encode(dataParam.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LoggingUtil.e("Could not encode url parameters for Support WebView, opening webview with empty parameters.");
            }

            // For example, with no "webViewUrl" extra the loaded address is defaultUrl followed by
            // "?data=" and the encoded JSON.
            String urlWithData = (url == null ? defaultUrl : url) + "?data=" + dataParamString;
            webView.loadUrl(urlWithData);
            webView.setBackgroundColor(Color.TRANSPARENT);

            this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
            setContentView(layout, params);


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the SDK-wide flag that marks a child activity as showing, so the SDK no longer
        // counts this one as open after it is destroyed.
        PelradexSDK.getInstance(this).isShowingChildActivity = false;
    }

}
